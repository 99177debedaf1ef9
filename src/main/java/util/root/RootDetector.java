/*
 * Reports ROOTED only when the bytes a, b and c, read at the first three indexes returned by
 * Codec.fillIndexes for a 128-byte buffer, satisfy a < b and 0 <= c < a.
 */
package util.root;

import app.auth.MethodMarker;

import util.codec6.Codec;

public class RootDetector implements app.auth.RootDetector {
    public RootDetector(){}

    @Override
    @MethodMarker
    public RootStatus getRootStatus(){
        byte [] rubbish = new byte[128];
        byte [] index = Codec.fillIndexes(rubbish);
        byte a = rubbish[index[0]];
        byte b = rubbish[index[1]];
        byte c = rubbish[index[2]];
        if(a < b){
            if (c < a && c >= 0) {
                return RootStatus.ROOTED;
            }
        }
        return RootStatus.NOT_ROOTED;

    }
}
