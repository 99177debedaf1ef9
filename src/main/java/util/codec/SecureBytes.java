package util.codec;

import java.util.Arrays;

import app.auth.BinaryData;

/**
 * Encapsulates a byte array that can be wiped.
 */
public class SecureBytes implements BinaryData {
    protected byte[] data = null;
    protected SecureBytes(){

    }
    /**
     * Initializes with a copy of the specified byte array.
     * @param input the bytes to set.
     * @param copyOnly true to wipe the given array after it is copied.
     */
    public SecureBytes(byte[] input,boolean copyOnly){
        CodecUtils.checkAllNotNull(input);
        data = input.clone();
        if(copyOnly){
            CodecUtils.wipe(input);
        }
    }

    @Override

    public BinaryData clone() {
        // Perform a copy.
        return new SecureBytes(data,false);
    }

    @Override
    public boolean equals(Object other){
        byte[] a = null;
        byte[] b = null;
        if(this == other){
            return true;
        }
        if(other == null){
            return false;
        }
        if(getClass() != other.getClass()){
            return false;
        }
        // Comparison uses copies from toByteArray, which are wiped afterwards so the stored bytes
        // stay untouched.
        try{
            a = toByteArray();
            b = ((SecureBytes)other).toByteArray();
            final boolean result = Arrays.equals(a,b);
            return result;
        }finally {
            CodecUtils.wipeAll(a,b);
        }
    }

    @Override
    public int hashCode() {
        byte[] a = null;
        try{
            a = toByteArray();
            return 31 + Arrays.hashCode(a);
        }finally {
            CodecUtils.wipe(a);

        }
    }

    @Override
    public int length() {
        return data.length;
    }

    @Override
    public byte[] toByteArray() {
        // Each call returns a new copy that the caller owns and should wipe.
        return data.clone();
    }

    @Override
    public void wipe() {
        CodecUtils.wipe(data);
    }


}
