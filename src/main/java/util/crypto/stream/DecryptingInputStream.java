/*
 * Wraps an input stream and turns each 16-byte block read from it into 16 decrypted bytes, which
 * are served from outBlock until used up. Every read path goes through fill. fill decrypts a new
 * block only when outPos reaches 16, and it keeps one byte read ahead in nextByte so it can tell
 * the final block, whose last byte gives the padding to drop. decryptBlock works on the shared
 * state array, using round keys built once in the constructor. The inverted key maps choose which
 * state word feeds each table lookup.
 */
package util.crypto.stream;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that decrypts the underlying stream in blocks of 16 bytes.
 */
public class DecryptingInputStream extends FilterInputStream {
  /** Final sbox **/
  private static final byte[] finalSbox = KeySchedule.finalSbox;
  /** Decoder table **/
  private static final int[] decTable0 = KeySchedule.decTable0;
  /** Decoder table **/
  private static final int[] decTable1 = KeySchedule.decTable1;
  /** Decoder table **/
  private static final int[] decTable2 = KeySchedule.decTable2;
  /** Decoder table **/
  private static final int[] decTable3 = KeySchedule.decTable3;
  /** number of rounds **/
  private final int rounds;
  /** roundKeys **/
  private final int[] roundKeys;
  /** inverse key maps **/
  private final byte[][] invKeyMaps;
  /** state **/
  private final int[] state = new int[4];
  /** inBlock **/
  private final byte[] inBlock = new byte[16];
  /** outBlock **/
  private final byte[] outBlock = new byte[16];
  /** look ahead byte **/
  private int nextByte = Integer.MAX_VALUE;
  /** output position **/
  private int outPos = 16;
  /** limit in block **/
  private int outLimit = 16;

  /** 
   * Ctor.
   */
  public DecryptingInputStream(final InputStream in, final int rounds, final byte[] key, final byte[][] keyMaps) {
    super(in);
    this.rounds = rounds;
    // decryptBlock reads 4 * (rounds + 1) of these round keys, for example 44 ints when rounds is
    // 10.
    this.roundKeys = KeySchedule.expandKey(key, rounds);
    // Each keyMaps row must hold values in 0..row length - 1, or invertMaps fails with an index
    // exception.
    this.invKeyMaps = invertMaps(keyMaps);
  }

  /**
   * Reads a single decrypted byte.
   */
  @Override
  public int read() throws IOException {
    fill();
    // Once fill finds no further block, outPos stays at outLimit and -1 is returned. The mask
    // keeps byte values in 0..255.
    return outPos < outLimit ? outBlock[outPos++] & 0xff : -1;
  }

  /**
   * Reads decrypted bytes into the given array.
   */
  @Override
  public int read(final byte[] data) throws IOException {
    return read(data, 0, data.length);
  }

  /**
   * Reads decrypted bytes into the given range of the array.
   */
  @Override
  public int read(final byte[] data, final int off, final int len) throws IOException {
    int consumed = off, stop = off + len;
    // Bytes are copied one at a time, with fill called before each, so a new block is decrypted as
    // soon as the current one runs out. At end of data a short count (consumed - off) is returned,
    // and -1 only when nothing was copied.
    while (consumed < stop) {
      fill();
      if (outPos < outLimit) {  
        data[consumed++] = outBlock[outPos++];
      } else {
        // If we were unable to read any bytes, return EOF
        return consumed == off ? -1 : len - (stop - consumed);
      }
    }
    // Reached only when all len bytes were copied, including when len is 0.
    return len;
  }

  /**
   * Skips by reading decrypted bytes one by one.
   */
  @Override
  public long skip(final long n) throws IOException {
    // Each skipped byte passes through read, so skipping still decrypts every block. Fewer than n
    // is returned at end of data, and 0 for n <= 0.
    long skipped = 0;
    while (skipped < n && read() != -1) skipped += 1;
    return skipped;
  }

  /**
   * Returns the number of decrypted bytes left in the current block.
   */
  @Override
  public int available() {
    // Counts only what is left of the current decrypted block, not bytes still in the underlying
    // stream, so it is 0 before the first read.
    return outLimit - outPos;
  }

  /**
   * Delegates to underlying resource.
   */
  @Override
  public void close() throws IOException {
    super.close();
  }

  /**
   * Not implemented.
   */
  @Override
  public boolean markSupported() {
    return false;
  }

  /**
   * Not implemented.
   */
  @Override
  public synchronized void mark(int readLimit){}

  /**
   * Not implemented.
   */
  @Override
  public synchronized void reset(){}


  /** invert keyMaps **/
  private byte[][] invertMaps(final byte[][] keyMaps) {
    byte[][] result = new byte[keyMaps.length][];
    for (int t = 0; t < keyMaps.length; t++) {
      result[t] = new byte[keyMaps[t].length];
      // Stores each index at the position named by its value, so {1,2,3,0} inverts to {3,0,1,2}. A
      // negative or too-large byte throws, and a repeated value leaves some slot at 0.
      for (int k = 0; k < keyMaps[t].length; k++)
        result[t][keyMaps[t][k]] = (byte) k;
    }
    return result;
  }

  /** Decrypt the next block into outBlock once the current one is used up **/
  private int fill() throws IOException {
    // Integer.MAX_VALUE marks that no byte has been read ahead yet, which holds only before the
    // first call.
    nextByte = nextByte == Integer.MAX_VALUE ? in.read() : nextByte;
    // A new block is decrypted only after all 16 bytes of the previous one were consumed and the
    // look-ahead byte shows more data.
    if (outPos == 16 && nextByte >= 0) {
      inBlock[0] = (byte) nextByte;
      int bytesRead = 1;
      while (bytesRead < 16) {
        // The underlying read may return fewer bytes than asked, so it loops until the block is
        // full; end of stream in mid-block is an error.
        int n = in.read(inBlock, bytesRead, 16 - bytesRead);
        if (n < 0) {
          throw new EOFException("Incomplete block");
        }
        bytesRead += n;
      }
      decryptBlock(inBlock, 0, outBlock, 0);
      // Reading one byte past the block is how the last block is detected.
      nextByte = in.read();
      outPos = 0;
      // the last block carries the padding length in its final byte
      if (nextByte < 0) {
        // The last decrypted byte gives how many trailing bytes to drop: 4 leaves outLimit at 12,
        // and 16 drops the whole block.
        int padding = outBlock[15] & 0xff;
        if (padding > 16) {
          throw new IOException("Invalid padding");
        }
        outLimit = 16 - padding;
      } else {
        outLimit = 16;
      }
    }
    return outLimit;
  }

  /** Decrypt a single block **/
  private void decryptBlock(final byte[] input, final int inOffset, final byte[] output, final int outOffset) {
    // Each group of four bytes forms a big-endian word. The top byte needs no mask because its
    // sign bits are shifted out. Each word is XORed with one of the first four round keys.
    state[0] = ((input[inOffset] << 24)     | ((input[inOffset+1] & 0xff) << 16) |
                ((input[inOffset+2] & 0xff) << 8) | (input[inOffset+3] & 0xff))    ^ roundKeys[0];
    state[1] = ((input[inOffset+4] << 24)     | ((input[inOffset+5] & 0xff) << 16) |
                ((input[inOffset+6] & 0xff) << 8) | (input[inOffset+7] & 0xff))    ^ roundKeys[1];
    state[2] = ((input[inOffset+8] << 24)      | ((input[inOffset+9] & 0xff) << 16) |
                ((input[inOffset+10] & 0xff) << 8) | (input[inOffset+11] & 0xff)) ^ roundKeys[2];
    state[3] = ((input[inOffset+12] << 24)     | ((input[inOffset+13] & 0xff) << 16) |
                ((input[inOffset+14] & 0xff) << 8) | (input[inOffset+15] & 0xff)) ^ roundKeys[3];
    int round = 1;
    int keyIndex  = 4;

    // the state words feeding each column are chosen through the inverted key maps
    while (round < rounds) {
      // Each round consumes four round-key words. The loop runs rounds - 1 times, and the last
      // round is done below with finalSbox.
      int temp0 = decTable0[state[invKeyMaps[0][0]] >>> 24] ^
        decTable1[(state[invKeyMaps[1][0]] >>> 16) & 0xff] ^
        decTable2[(state[invKeyMaps[2][0]] >>> 8) & 0xff] ^
        decTable3[state[invKeyMaps[3][0]] & 0xff] ^ roundKeys[keyIndex];
      int temp1 = decTable0[state[invKeyMaps[0][1]] >>> 24] ^
        decTable1[(state[invKeyMaps[1][1]] >>> 16) & 0xff] ^
        decTable2[(state[invKeyMaps[2][1]] >>> 8) & 0xff] ^
        decTable3[state[invKeyMaps[3][1]] & 0xff] ^ roundKeys[keyIndex + 1];
      int temp2 = decTable0[state[invKeyMaps[0][2]] >>> 24] ^
        decTable1[(state[invKeyMaps[1][2]] >>> 16) & 0xff] ^
        decTable2[(state[invKeyMaps[2][2]] >>> 8) & 0xff] ^
        decTable3[state[invKeyMaps[3][2]] & 0xff] ^ roundKeys[keyIndex + 2];
      int temp3 = decTable0[state[invKeyMaps[0][3]] >>> 24] ^
        decTable1[(state[invKeyMaps[1][3]] >>> 16) & 0xff] ^
        decTable2[(state[invKeyMaps[2][3]] >>> 8) & 0xff] ^
        decTable3[state[invKeyMaps[3][3]] & 0xff] ^ roundKeys[keyIndex + 3];
      // The results go to temporaries first because every temp reads all four old state words.
      state[0] = temp0;
      state[1] = temp1;
      state[2] = temp2;
      state[3] = temp3;
      round++;
      keyIndex += 4;
    }

    // keyIndex now equals 4 * rounds, so the final round uses the last four round-key words.
    int roundKey0 = roundKeys[keyIndex];
    // The cast keeps the low eight bits, so sign extension of the finalSbox byte does not change
    // the result.
    output[outOffset] = (byte)(finalSbox[state[invKeyMaps[0][0]] >>> 24] ^ (roundKey0 >>> 24));
    output[outOffset+1] = (byte)(finalSbox[(state[invKeyMaps[1][0]] >>> 16) & 0xff] ^ (roundKey0 >>> 16));
    output[outOffset+2] = (byte)(finalSbox[(state[invKeyMaps[2][0]] >>> 8) & 0xff] ^ (roundKey0 >>> 8));
    output[outOffset+3] = (byte)(finalSbox[state[invKeyMaps[3][0]] & 0xff] ^ roundKey0);

    int roundKey1 = roundKeys[keyIndex+1];
    output[outOffset+4] = (byte)(finalSbox[state[invKeyMaps[0][1]] >>> 24] ^ (roundKey1 >>> 24));
    output[outOffset+5] = (byte)(finalSbox[(state[invKeyMaps[1][1]] >>> 16) & 0xff] ^ (roundKey1 >>> 16));
    output[outOffset+6] = (byte)(finalSbox[(state[invKeyMaps[2][1]] >>> 8) & 0xff] ^ (roundKey1 >>> 8));
    output[outOffset+7] = (byte)(finalSbox[state[invKeyMaps[3][1]] & 0xff] ^ roundKey1);

    int roundKey2 = roundKeys[keyIndex+2];
    output[outOffset+8] = (byte)(finalSbox[state[invKeyMaps[0][2]] >>> 24] ^ (roundKey2 >>> 24));
    output[outOffset+9] = (byte)(finalSbox[(state[invKeyMaps[1][2]] >>> 16) & 0xff] ^ (roundKey2 >>> 16));
    output[outOffset+10] = (byte)(finalSbox[(state[invKeyMaps[2][2]] >>> 8) & 0xff] ^ (roundKey2 >>> 8));
    output[outOffset+11] = (byte)(finalSbox[state[invKeyMaps[3][2]] & 0xff] ^ roundKey2);

    int roundKey3 = roundKeys[keyIndex+3];
    output[outOffset+12] = (byte)(finalSbox[state[invKeyMaps[0][3]] >>> 24] ^ (roundKey3 >>> 24));
    output[outOffset+13] = (byte)(finalSbox[(state[invKeyMaps[1][3]] >>> 16) & 0xff] ^ (roundKey3 >>> 16));
    output[outOffset+14] = (byte)(finalSbox[(state[invKeyMaps[2][3]] >>> 8) & 0xff] ^ (roundKey3 >>> 8));
    output[outOffset+15] = (byte)(finalSbox[state[invKeyMaps[3][3]] & 0xff] ^ roundKey3);
  }
}
