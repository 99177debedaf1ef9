package app.auth;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * LogDispatcher provides the ability to dispatch log messages to multiple Loggers.
 */
public class LogDispatcher {


    private static final String EMPTY_PREFIX = "";
    private static final String SEPARATOR = ": ";
    /**
     * Guarded by the class lock: every method that reads or changes the list is static
     * synchronized. A Logger that calls addLogger or clearLoggers while handling a message runs on
     * the same thread. It re-enters the lock, and the running loop can then throw
     * ConcurrentModificationException.
     */
    private static List<Logger> loggers = new ArrayList<Logger>();
    /**
     * Each thread keeps its own context stack, so pushContext and popContext need no lock and
     * prefixes never leak between threads.
     */
    private static ThreadLocal<LogContext> threadContext = new ThreadLocal<LogContext>();

    /**
     * Add a Logger.
     *
     * @param logger the Logger to add
     */
    public synchronized static void addLogger(Logger logger) {
        // The same Logger added twice receives every message twice. With no loggers registered,
        // messages are silently dropped.
        loggers.add(logger);
    }


    /**
     * Clear all registered Loggers.
     */
    static synchronized void clearLoggers() {
        // Package-private, so only code in app.auth can remove loggers.
        loggers.clear();
    }

    /**
     * Log a message, prefixed with the current context, through each Logger's debug method.
     *
     * @param message the message to log
     */
    public synchronized static void info(@NonNull String message) {
        for (Logger logger : loggers) {
            // The prefix comes from the calling thread's context. After pushContext("A") and
            // pushContext("B"), info("x") logs "A: B: x".
            logger.debug(currentPrefix() + message);
        }
    }


    /**
     * Log a message and throwable through each Logger's debug method.
     *
     * @param logPrefixMessage the message to log
     * @param cause            the throwable to log
     * @see #info(String)
     */
    public synchronized static void info(@NonNull String logPrefixMessage,
                                         @Nullable Throwable cause) {
        for (Logger logger : loggers) {
            logger.debug(currentPrefix() + logPrefixMessage, cause);
        }
    }


    /**
     * Log a prefix and message through each Logger's debug method.
     * i.e. "prefix: message".
     *
     * @param logPrefix        the prefix for the message
     * @param logPrefixMessage the message to log
     * @see #info(String)
     */
    public synchronized static void info(@NonNull String logPrefix, @NonNull String logPrefixMessage) {
        for (Logger logger : loggers) {
            // The prefix forms skip the thread context: info("Net", "timeout") logs "Net: timeout"
            // even while a context is pushed.
            logger.debug(logPrefix + SEPARATOR + logPrefixMessage);
        }
    }

    /**
     * Log a prefix and message and throwable through each Logger's debug method.
     * i.e. "prefix: message".
     *
     * @param logPrefixMessage the prefix for the message
     * @param logPrefix        the message to log
     * @param cause            the throwable to log
     * @see #info(String)
     */
    public synchronized static void info(@NonNull String logPrefixMessage,
                                         @NonNull String logPrefix,
                                         @Nullable Throwable cause) {
        for (Logger logger : loggers) {
            logger.debug(logPrefixMessage + SEPARATOR + logPrefix, cause);
        }
    }


    /**
     * Log a message, prefixed with the current context, through each Logger's warn method.
     *
     * @param logPrefixMessage the message to log
     */
    public synchronized static void debug(@NonNull String logPrefixMessage) {
        for (Logger logger : loggers) {
            logger.warn(currentPrefix() + logPrefixMessage);
        }
    }

    /**
     * Log a message and throwable through each Logger's warn method.
     *
     * @param logPrefixMessage the message to log
     * @param cause            the throwable to log
     */
    public synchronized static void debug(@NonNull String logPrefixMessage,
                                          @Nullable Throwable cause) {
        for (Logger logger : loggers) {
            logger.warn(currentPrefix() + logPrefixMessage, cause);
        }
    }




    /**
     * Log a prefix and message through each Logger's warn method.
     * i.e. "prefix: message".
     *
     * @param logPrefixMessage the prefix for the message
     * @param logPrefix        the message to log
     * @see #debug(String)
     */
    public synchronized static void debug(@NonNull String logPrefixMessage, @NonNull String logPrefix) {
        for (Logger logger : loggers) {
            logger.warn(logPrefixMessage + SEPARATOR + logPrefix);
        }
    }



    /**
     * Log a prefix and message and throwable through each Logger's warn method.
     * i.e. "prefix: message".
     *
     * @param logPrefixMessage the prefix for the message
     * @param logPrefix        the message to log
     * @param cause            the throwable to log
     * @see #debug(String)
     */
    public synchronized static void debug(@NonNull String logPrefixMessage,
                                          @NonNull String logPrefix,
                                          @Nullable Throwable cause) {
        for (Logger logger : loggers) {
            logger.warn(logPrefixMessage + SEPARATOR + logPrefix, cause);
        }
    }

    /**
     * Log a message, prefixed with the current context, through each Logger's error method.
     *
     * @param logPrefixMessage the message to log
     */
    public synchronized static void warn (@NonNull String logPrefixMessage) {
        for (Logger logger : loggers) {
            logger.error(currentPrefix() + logPrefixMessage);
        }
    }



    /**
     * Log a message and throwable through each Logger's error method.
     *
     * @param logPrefixMessage the message to log
     * @param cause            the throwable to log
     * @see #warn(String)
     */
    public synchronized static void warn (@NonNull String logPrefixMessage,
                                          @Nullable Throwable cause) {
        for (Logger logger : loggers) {
            logger.error(currentPrefix() + logPrefixMessage, cause);
        }
    }


    /**
     * Log a prefix and message through each Logger's error method.
     * i.e. "prefix: message".
     *
     * @param logPrefixMessage the prefix for the message
     * @param logPrefix        the message to log
     * @see #warn(String)
     */
    public synchronized static void warn(@NonNull String logPrefixMessage, @NonNull String logPrefix) {
        for (Logger logger : loggers) {
            logger.error(logPrefixMessage + SEPARATOR + logPrefix);
        }
    }



    /**
     * Log a prefix and message and throwable through each Logger's error method.
     * i.e. "prefix: message".
     *
     * @param logPrefixMessage the prefix for the message
     * @param logPrefix        the message to log
     * @param cause            the throwable to log
     * @see #warn(String)
     */
    public synchronized static void warn(@NonNull String logPrefixMessage,
                                         @NonNull String logPrefix,
                                         @Nullable Throwable cause) {
        for (Logger logger : loggers) {
            logger.error(logPrefixMessage + SEPARATOR + logPrefix, cause);
        }
    }


    /**
     * Push a string to the context of the current thread. Subsequent logs use the context as a prefix.
     *
     * @param context the context
     */
    public static void pushContext(@NonNull String context) {
        // Pair each push with a pop on the same thread, since the stack lives in that thread's
        // ThreadLocal.
        getContext().push(context);
    }

    /**
     * Pop the most recently pushed item from the context of the current thread.
     *
     * @see #pushContext(String) a pair of this and {@link #pushContext(String)} should typically be wrapped in a try/finally block
     */
    public static void popContext() {
        getContext().pop();
    }


    @NonNull
    private static String currentPrefix() {
        return getContext().getPrefix();
    }

    @NonNull
    private static LogContext getContext() {
        LogContext lc = threadContext.get();
        // Created on first use per thread and never removed, so it lasts as long as the thread,
        // even when the stack is empty.
        if (lc == null) {
            lc = new LogContext();
            threadContext.set(lc);
        }
        return lc;
    }

    private static class LogContext {
        private String prefix = EMPTY_PREFIX;
        private Deque<String> stack = new LinkedList<String>();

        void push(@NonNull String item) {
            // Appends at the tail, and pop removes from the tail, so the stack is last-in,
            // first-out while the prefix reads oldest first.
            stack.add(item);
            rebuildPrefix();
        }

        void pop() {
            // Popping an empty stack is ignored rather than throwing, so an extra pop leaves the
            // prefix empty.
            if (!stack.isEmpty()) {
                stack.pollLast();
            }
            rebuildPrefix();
        }

        @NonNull
        String getPrefix() {
            return prefix;
        }

        private void rebuildPrefix() {
            // Rebuilt on each push and pop so every log call reads a ready string; the cost grows
            // with stack depth.
            StringBuilder b = new StringBuilder();
            for (String s : stack) {
                b.append(s).append(SEPARATOR);
            }
            this.prefix = b.toString();
        }
    }
}
