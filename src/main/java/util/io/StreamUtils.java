package util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class provides input stream read utilities
 *
 */
public final class StreamUtils {
    /**
     * Size of the chunk copy() reads and writes per step; it changes how often the streams are
     * called, not the result.
     */
    private static int BUFFER_SIZE = 512;

    /**
     * Reads all of the available bytes from the given InputStream.
     *
     * @param in  The input stream to read from.
     * @return  An array with all of the available bytes.
     * @throws IOException if a problem occurs while reading from the stream
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        // Reads until end of stream, so this blocks until the stream ends and holds the whole
        // content in memory.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StreamUtils.copy(in, baos);
        return baos.toByteArray();
    }

    /**
     * Reads up to {@code buffer.length} bytes from the given InputStream into
     * the provided buffer.
     *
     * @param in  The InputStream to read from.
     * @param buffer  The buffer to read in the bytes.
     * @return  The number of bytes read into the buffer.
     * @throws IOException if a problem occurs while reading from the stream
     */
    public static int readInto(InputStream in, byte[] buffer) throws IOException {
        return StreamUtils.readUpTo(in, buffer, 0, buffer.length);
    }

    /**
     * Reads up to {@code length} bytes from the given InputStream into the
     * provided buffer starting from the given offset in the buffer.
     *
     * @param in  The InputStream to read from.
     * @param buffer  The buffer to read in the bytes.
     * @param offset  The offset in the buffer to start reading into.
     * @param length  The number of bytes to read.
     * @return  The number of bytes read into the buffer.
     * @throws IOException if a problem occurs while reading from the stream
     */
    public static int readUpTo(
            InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int totalRead = 0;
        while (totalRead < length) {
            // A single read may return fewer bytes than asked, so keep reading into the next free
            // slot until length bytes are in or the stream ends.
            int bytesRead = in.read(buffer, offset + totalRead, length - totalRead);
            if (bytesRead < 0) {
                break;
            }
            totalRead += bytesRead;
        }
        // Less than length only when the stream ended first; 0 when length is 0.
        return totalRead;
    }

    /**
     * Copies all bytes from the given InputStream to the given OutputStream.
     * Does not close the streams.
     *
     * @param in  The InputStream to read from.
     * @param out  The OutputStream to write to.
     * @throws IOException if a problem occurs while copying the stream
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int length;
        // Only -1 ends the loop; a read of 0 bytes writes nothing and reads again.
        while ((length = in.read(buffer, 0, buffer.length)) >= 0) {
            out.write(buffer, 0, length);
        }
    }
}
