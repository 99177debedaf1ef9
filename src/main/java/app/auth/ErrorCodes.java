/*
 * Integer error codes that CodedException subclasses take as their code. The exception classes
 * here use CODE_3000, CODE_3001 and CODE_3100 as fixed defaults, and callers pass the others
 * explicitly.
 */
package app.auth;

public class ErrorCodes {

    public static final int CODE_3215 = 3215;

    public static final int CODE_3101 = 3101;

    public static final int CODE_3102 = 3102;

    public static final int CODE_3200 = 3200;

    public static final int CODE_3203 = 3203;

    public static final int CODE_3204 = 3204;

    public static final int CODE_3205 = 3205;

    public static final int CODE_3206 = 3206;

    /**
     * The only constant here outside the 3000 range.
     */
    public static final int CODE_0 = 0;

    /**
     * ServiceException uses this code when it is built without an explicit code.
     */
    public static final int CODE_3000 = 3000;

    public static final int CODE_3207 = 3207;

    public static final int CODE_3208 = 3208;

    /**
     * UnspecifiedException always uses this code, whichever constructor is called.
     */
    public static final int CODE_3001 = 3001;

    public static final int CODE_3002 = 3002;

    public static final int CODE_3209 = 3209;

    public static final int CODE_3201 = 3201;

    public static final int CODE_3216 = 3216;

    public static final int CODE_3217 = 3217;

    public static final int CODE_3210 = 3210;

    public static final int CODE_3218 = 3218;

    /**
     * StorageException uses this code when it is built without an explicit code.
     */
    public static final int CODE_3100 = 3100;

    public static final int CODE_3211 = 3211;

    public static final int CODE_3212 = 3212;

    public static final int CODE_3219 = 3219;

    public static final int CODE_3220 = 3220;

    public static final int CODE_3221 = 3221;

    public static final int CODE_3202 = 3202;

    public static final int CODE_3213 = 3213;

    public static final int CODE_3214 = 3214;

}
