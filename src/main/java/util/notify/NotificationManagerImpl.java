/*
 * Manages an account's notification profiles against a remote store: it reads them, replaces them
 * with a given list, or clears them, each in a blocking form and a listener form. Every public
 * method first refuses to run under an attached debugger. It then obtains a fresh authenticated
 * factory from the client and addresses the store with the account bytes fixed at construction.
 * Failures are never thrown to the caller. They are turned into result objects, either returned or
 * passed to the listener. Text for messages and the charset name comes from decodeString, which
 * depends on the four key chars that the static block sets first.
 */
package util.notify;

import android.os.Debug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.auth.NotificationProfile;
import app.auth.NotificationProfiles;
import app.auth.OobConstants;
import app.auth.OobNotificationManager;
import app.auth.ProfilesListener;
import app.auth.ServerException;
import app.auth.StatusListener;

import util.callback.ErrorCallback;
import util.callback.HeadersCallback;
import util.client.Authenticator;
import util.client2.ClientException;
import util.client2.IpmsClientFactory;
import util.codec.CodecUtils;
import util.dispatch.ThreadBoundSender;
import util.error.ProtocolException;
import util.formatted.FormattedException;
import util.http2.ResponseTypes;
import util.cipher.CharMixer;

/**
 * Internal implementation of the notification manager.
 */
public final class NotificationManagerImpl implements OobNotificationManager
{
    /**
     * The four chars passed to CharMixer.mix by decodeString; they stay zero until the static
     * block runs initKeys, so they must be set before any string is decoded.
     */
    private static char keyD;
    private static char keyB;
    private static char keyA;
    private static char keyC;

    /**
     * Source of the IpmsClientFactory; each request calls authenticate() again instead of keeping
     * a factory between calls.
     */
    private final Authenticator client;
    /**
     * Account name encoded once in the constructor; every storage call and every sendBytes call
     * receives this same array as the account key.
     */
    private final byte[] accountBytes;

    static {
        initKeys();
    }

    /**
     * Decodes two chars at a time through CharMixer.mix and builds the result from the decoded
     * buffer, using its first char as the text length.
     */
    private static String decodeString(String param)
    {
        Object source = param;
        if (param != null)
        {
            source = param.toCharArray();
        }
        // A null argument leaves source null, so reading its length throws NullPointerException.
        final char[] chars1 = (char[]) source;
        final char[] chars = new char[chars1.length];
        final char[] pair = new char[2];
        // Steps by two, so the input length must be even; an odd length makes chars1[index + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int index = 0; index < chars1.length; index += 2)
        {
            pair[0] = chars1[index];
            pair[1] = chars1[index + 1];
            // mix rewrites the pair in place with the keys in the order B, A, C, D; each pair is
            // processed on its own, independent of its neighbours.
            CharMixer.mix(pair, keyB, keyA, keyC, keyD);
            chars[index] = pair[0];
            chars[index + 1] = pair[1];
        }
        /*
         * The first decoded char holds the length of the text
         */
        return new String(chars, 1, chars[0]);
    }

    public NotificationManagerImpl(final Authenticator client, final String account)
    {
        // Blank accounts are rejected as well as null ones: "   " trims to length 0 and fails the
        // check.
        if (account == null || account.trim().length() <= 0 || client == null)
        {
            throw new IllegalArgumentException(decodeString("").intern());
        }

        this.client = client;
        try
        {
            // The charset name is decoded at run time; if the platform lacks that charset,
            // construction fails with IllegalStateException, so no instance exists without
            // accountBytes.
            accountBytes = account.getBytes(decodeString("").intern());
        }
        catch (final UnsupportedEncodingException cause)
        {
            throw new IllegalStateException(decodeString("").intern());
        }
    }

    /**
     * Turns each trailer token into one profile by splitting it into exactly two fields; null
     * headers or null trailers yield an empty list with a null message.
     */
    private NotificationProfiles parseProfiles(final ResponseTypes.HeadersResponse headers)
    {
        final List<NotificationProfile> profiles = new ArrayList<>();
        String message = null;
        if (headers != null && headers.trailers != null)
        {
            final Iterator<String> tokens = headers.trailers.iterator();
            while (tokens.hasNext())
            {
                final String token = tokens.next();
                final String[] parts = token.split(decodeString("").intern());
                // A token that splits into one part or into three parts stops parsing here;
                // profiles already parsed stay in the list and a message is recorded.
                if (parts.length != 2)
                {
                    message = decodeString("").intern();
                    break;
                }
                profiles.add(new NotificationProfile(parts[0], parts[1]));
            }
        }
        // The headers, the possibly partial list and any parse message travel together, so a
        // caller can see both what was read and why reading stopped.
        return new NotificationException(headers, profiles, message);
    }

    /**
     * A null list passes through as null rather than as an empty list, so the storage call
     * receives the same null argument that the clear methods send.
     */
    private List<String> toStringList(final List<NotificationProfile> profiles)
    {
        if (profiles == null)
        {
            return null;
        }
        final List<String> list = new ArrayList<String>();
        final Iterator<NotificationProfile> iterator = profiles.iterator();
        while (iterator.hasNext())
        {
            // Each profile becomes one key through buildKey, and the keys keep the input order.
            list.add(ThreadBoundSender.buildKey(iterator.next()));
        }
        return list;
    }

    static void initKeys() {
        keyA = (char)0xbc3c;
        keyB = (char)0xf4b1;
        keyC = (char)0xee92;
        keyD = (char)0x9fe4;
    }

    /*
     * Clears the notification profiles of the account
     */
    @Override
    public OobConstants clearNotificationProfiles()
    {
        /*
         * Refuse to run while a debugger is attached
         */
        if (Debug.isDebuggerConnected())
        {
            throw new FormattedException(decodeString("").intern());
        }

        /*
         * Sanity check
         */
        ThreadBoundSender.assertOffMainThread();

        // The blocking flow is authenticate, then sendBytes with the account, then the storage
        // query; a failure at any step becomes the returned result.
        try
        {
            final IpmsClientFactory factory = client.authenticate();
            ThreadBoundSender.sendBytes(factory, accountBytes);
            return new ProtocolException(factory.getStorage().queryItems(accountBytes, null));
        }
        catch (final ClientException ce)
        {
            // A ClientException is recast as a ServerException built from its cause and its
            // message, so callers handle only one error type.
            return new ProtocolException(new ServerException(ce.getCause(), ce.getMessage()));
        }
        catch (final ServerException se)
        {
            return new ProtocolException(se);
        }
    }


    /**
     * The listener form needs a non-null listener, then authenticates and calls putItems with a
     * null list; the outcome arrives through the callback or, if a step throws, through the catch
     * blocks, so the listener hears once in each of these paths.
     */
    @Override
    public void clearNotificationProfiles(final StatusListener listener)
    {
        /*
         * Refuse to run while a debugger is attached
         */
        if (Debug.isDebuggerConnected())
        {
            throw new FormattedException(decodeString("").intern());
        }

        /*
         * Check value null
         */
        CodecUtils.checkAllNotNull(listener);
        ThreadBoundSender.checkNullArguments();

        try
        {
            client.authenticate().getStorage().putItems(accountBytes, null, new ErrorCallback()
            {

                @Override
                public void onResponse(final ResponseTypes.BaseResponse response)
                {
                    listener.onStatus(new ProtocolException(response));
                }

                @Override
                public void onRequest(final ClientException cre)
                {
                    listener.onStatus(new ProtocolException(new ServerException(cre.getCause(), cre.getMessage())));
                }
            });
        }
        catch (final ServerException se)
        {
            listener.onStatus(new ProtocolException(se));
        }
        catch (final ClientException cre)
        {
            listener.onStatus(new ProtocolException(new ServerException(cre, cre.getMessage())));
        }
    }

    /*
     * Returns the current notification profiles settings for the given account
     */
    @Override
    public NotificationProfiles getNotificationProfiles()
    {
        /*
         * Refuse to run while a debugger is attached
         */
        if (Debug.isDebuggerConnected())
        {
            throw new FormattedException(decodeString("").intern());
        }

        /*
         * Sanity check
         */
        ThreadBoundSender.assertOffMainThread();

        // Authenticates, sends the account bytes, fetches the record and parses its headers into
        // profiles.
        try
        {
            final IpmsClientFactory factory = client.authenticate();
            ThreadBoundSender.sendBytes(factory, accountBytes);
            final ResponseTypes.HeadersResponse response = factory.getStorage().fetchRecord(accountBytes);

            final NotificationProfiles profiles = parseProfiles(response);
            return profiles;
        }
        catch (final ClientException ce)
        {
            // Both exception types become a NotificationException result instead of propagating.
            return new NotificationException(ce);
        }
        catch (final ServerException se)
        {
            return new NotificationException(se);
        }
    }

    /*
     * Returns the current notification profiles settings for the given account
     */
    @Override
    public void getNotificationProfiles(final ProfilesListener listener)
    {
        /*
         * Refuse to run while a debugger is attached
         */
        if (Debug.isDebuggerConnected())
        {
            throw new FormattedException(decodeString("").intern());
        }

        /*
         * Check value null
         */
        CodecUtils.checkAllNotNull(listener);

        // Unlike the blocking form, this method does not call assertOffMainThread; it checks the
        // listener, sends the account bytes and hands parsing to the callback.
        try
        {
            final IpmsClientFactory factory = client.authenticate();
            ThreadBoundSender.sendBytes(factory, accountBytes);
            // onHeaders parses the response with the same parseProfiles the blocking form uses, so
            // both forms yield the same result shape.
            factory.getStorage().putRecord(accountBytes, new HeadersCallback()
            {

                @Override
                public void onHeaders(final ResponseTypes.HeadersResponse response)
                {
                    listener.onResult(parseProfiles(response));

                }

                @Override
                public void onRequest(final ClientException cre)
                {
                    listener.onResult(new NotificationException(cre));
                }
            });
        }
        catch (final ServerException se)
        {
            listener.onResult(new NotificationException(se));
        }
        catch (final ClientException cre)
        {
            // Exceptions thrown before the callback is registered are also reported to the
            // listener, wrapped as a ServerException.
            listener.onResult(new NotificationException(new ServerException(cre, cre.getMessage())));
        }
    }

    /*
     * Sets the given profiles for the account
     */
    @Override
    public OobConstants setNotificationProfiles(final List<NotificationProfile> profile)
    {
        /*
         * Refuse to run while a debugger is attached
         */
        if (Debug.isDebuggerConnected())
        {
            throw new FormattedException(decodeString("").intern());
        }

        /*
         * Sanity check
         */
        ThreadBoundSender.assertOffMainThread();

        /*
         * Prepare for posting
         */
        final List<String> tmp = toStringList(profile);
        // With a null list, toStringList returns null, so this makes the same queryItems call as
        // clearNotificationProfiles().
        try
        {
            final IpmsClientFactory factory = client.authenticate();
            ThreadBoundSender.sendBytes(factory, accountBytes);
            return new ProtocolException(factory.getStorage().queryItems(accountBytes, tmp));
        }
        catch (final ClientException ce)
        {
            return new ProtocolException(new ServerException(ce.getCause(), ce.getMessage()));
        }
        catch (final ServerException se)
        {
            return new ProtocolException(se);
        }
    }


    /**
     * Same flow as the listener form of clear, except that the profiles are converted to keys
     * after authentication and passed to putItems.
     */
    @Override
    public void setNotificationProfiles(final List<NotificationProfile> profiles, final StatusListener listener)
    {
        /*
         * Refuse to run while a debugger is attached
         */
        if (Debug.isDebuggerConnected())
        {
            throw new FormattedException(decodeString("").intern());
        }

        /*
         * Check value null
         */
        CodecUtils.checkAllNotNull(listener);
        ThreadBoundSender.checkNullArguments();

        try
        {
            /*
             * Prepare for posting
             */
            final IpmsClientFactory factory = client.authenticate();
            final List<String> tmp = toStringList(profiles);
            factory.getStorage().putItems(accountBytes, tmp, new ErrorCallback()
            {
                @Override
                public void onResponse(final ResponseTypes.BaseResponse response)
                {
                    listener.onStatus(new ProtocolException(response));
                }

                @Override
                public void onRequest(final ClientException cre)
                {
                    listener.onStatus(new ProtocolException(new ServerException(cre.getCause(), cre.getMessage())));
                }
            });
        }
        catch (final ServerException se)
        {
            // Exceptions thrown here reach the listener as NotificationException, while callback
            // outcomes reach it as ProtocolException.
            listener.onStatus(new NotificationException(se));
        }
        catch (final ClientException cre)
        {
            listener.onStatus(new NotificationException(new ServerException(cre, cre.getMessage())));
        }
    }
}
