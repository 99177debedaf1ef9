package util.cipher2;

import util.codec.CodecUtils;
import util.cipher.BlockCipher;

/**
 * This is a block padding utility class to facilitate block padding support needed
 * by block ciphers. It also provides routines for getting the next size larger that
 * is a multiple of another number. It provides random byte padding functionality as
 * well.
 */
public final class BlockPadding {
	private static int[] keyTable;

	static {
	  initKeyTable();
	}

	// Decodes an obfuscated string: every pair of ints holds four chars that are run through the cipher.
	private static String decodeString(int[] dat, int dataLength) {
	  char[] dec = new char[4];
	  char[] holder = new char[dat.length << 1];
      // The cipher works on a copy, so any change it makes to the key array never reaches
      // keyTable.
      int[] deckey = (int[]) keyTable.clone();
      int index = 0;
      // dat must have an even length, because each pass reads two ints; dataLength must not exceed
      // twice dat.length.
      while (index < dat.length) {
          dec[0] = (char) (dat[index] >>> 16);
          dec[1] = (char) dat[index];
          dec[2] = (char) (dat[index + 1] >>> 16);
          dec[3] = (char) dat[index + 1];
          BlockCipher.processBlock(dec, deckey, false);
          holder[index << 1] = dec[0];
          holder[(index << 1) + 1] = dec[1];
          holder[(index << 1) + 2] = dec[2];
          holder[(index << 1) + 3] = dec[3];
          index += 2;
      }
      return new String(holder, 0, dataLength);
	}

	static void initKeyTable() {
	  keyTable = new int[] {
		      -181508387, -1078718674, 1170951927, -813582562, 670291126,
		      -1798894492, 1791868808, -1403401245, -1892065514, -233778142,
		      101384912, 1147266333, -1150553536, -1224148219, 1104813773,
		      588609344, -1168154470, -1363898740
      };
	}

	/**
	 * This strategy provides a random padding scheme for the blocks.
	 */
	public enum PadMode {
	  RANDOM;

	  public static PadMode[] copyValues() {
		  return (PadMode[]) values().clone();
		}
	}

	/**
	 * Rounds a size up to a multiple of a divisor.
	 *
	 * @param gt if true, the result is the next multiple strictly greater than asize
	 * @param asize the size to round
	 * @param bindiv the divisor
	 * @return bindiv when asize is 0, otherwise the rounded size
	 */
    public static int roundUp(boolean gt, int asize, final int bindiv) {
      // Zero gives one whole divisor in both modes. A zero divisor throws only for a nonzero size.
      // Sizes near Integer.MAX_VALUE overflow.
      if (asize == 0) {
          return bindiv;
      }
      if (gt) {
          // A size already on a multiple still moves up one step: 16 with divisor 8 gives 24. 17
          // gives 24 in both modes.
          return (asize + bindiv) / bindiv * bindiv;
      }
      return (asize + bindiv - 1) / bindiv * bindiv;
    }

	/**
	 * Pads the data with random bytes up to a multiple of the block size.
	 *
	 * @param strat the padding strategy
	 * @param dat the data to pad
	 * @param bsiz the block size, must be greater than 1
	 * @param wipe if true, the input array is wiped after copying
	 * @return the padded data
	 */
	public static byte[] padBlocks(PadMode strat, byte[] dat, int bsiz, boolean wipe) {
	  if (null == dat || bsiz <= 1) {
          throw new IllegalArgumentException(decodeString(new int[]{1424228449, -961428243, -759320977,
                  -465602340, 1607651600, 824171869, 1412893801, -1771816425}, 13).intern());
      }
      int length = dat.length;
      // A null strat throws NullPointerException here.
      switch (strat) {
          case RANDOM: {
              byte[] newdat;
              // Empty input still gets one full block of random bytes. Input already on a block
              // boundary gets none, because rand is then empty.
              if (0 == length) {
                  newdat = new byte[bsiz];
              } else if (0 == length % bsiz) {
                  newdat = new byte[length];
              } else {
                  // A length of 10 with block size 8 gives 16, so 6 random bytes are added.
                  newdat = new byte[length + bsiz - length % bsiz];
              }
              byte[] rand = new SecureRandomHelper().nextBytes(newdat.length - length);
              System.arraycopy(dat, 0, newdat, 0, length);
              System.arraycopy(rand, 0, newdat, length, rand.length);
              if (!wipe) {
                  return newdat;
              }
              // Wiping happens only after the copy, so newdat keeps the data.
              CodecUtils.wipe(dat);
              return newdat;
          }
          default:
              throw new IllegalArgumentException(decodeString(new int[]{1748248684, 389506936, 865284778,
                      1984725826, 996932020, -2064631715, -595767604, 1108569124, -970633367, 1889009359,
                      -136689599, -350811505}, 24).intern());
      }
    }

	/**
	 * Pads the data without wiping the input.
	 */
	public static byte[] pad(PadMode strat, byte[] dat, int bsiz) {
	  byte[] paddedOut = null;

	  return paddedOut = padBlocks(strat, dat, bsiz, false);
	}

	/**
	 * Strips the padding by keeping the first bsiz bytes.
	 *
	 * @param strat the padding strategy
	 * @param dat the padded data
	 * @param bsiz the length to keep
	 * @param wipe if true, the input array is wiped after copying
	 * @return the unpadded data
	 */
    public static byte[] unpadBlocks(PadMode strat, byte[] dat, int bsiz,
        boolean wipe) {
      // bsiz here is the original data length, not a block size. Random padding cannot be told
      // apart from data, so the caller must keep that length. A bsiz of 0 returns an empty array.
      if (null == dat || dat.length < bsiz || bsiz < 0) {
          throw new IllegalArgumentException(decodeString(new int[]{1424228449, -961428243, -759320977,
                  -465602340, 1607651600, 824171869, 1412893801, -1771816425}, 13).intern());
      }
      switch (strat) {
          case RANDOM:
              break;
          default:
              throw new IllegalArgumentException(decodeString(new int[]{1748248684, 389506936, 865284778,
                      1984725826, 996932020, -2064631715, -595767604, 1108569124, -970633367, 1889009359,
                      -136689599, -350811505}, 24).intern());
      }
      byte[] unpadded = new byte[bsiz];
      System.arraycopy(dat, 0, unpadded, 0, bsiz);
      if (!wipe) {
          return unpadded;
      }
      CodecUtils.wipe(dat);
      return unpadded;
    }

	/**
	 * Strips the padding without wiping the input.
	 */
	public static byte[] unpad(PadMode strat, byte[] dat, int bsiz) {
	  byte[] unp = null;

	  return unp = unpadBlocks(strat, dat, bsiz, false);
	}
}
