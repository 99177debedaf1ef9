/*
 * Groups 59 int status codes as public constants in a class that cannot be instantiated. Each name
 * is CODE_ followed by its own value, so the name carries nothing beyond the number.
 */
package app.auth;

/** Numeric status codes. */
public final class StatusCodes {
    /**
     * The constants are not in numeric order. Most sit in the 57091 to 57210 range, with a full
     * run from 48913 to 48927, the pair 40706 and 40707, and a few small values such as 90 and
     * 224. No two share a value.
     */
    public static final int CODE_57210 = 57210;
    public static final int CODE_57116 = 57116;
    public static final int CODE_57124 = 57124;
    /**
     * These are static final ints with constant initializers, so their values are inlined into
     * calling classes at compile time. A changed value only takes effect in callers that are
     * recompiled.
     */
    public static final int CODE_90 = 90;
    public static final int CODE_57094 = 57094;
    public static final int CODE_57095 = 57095;
    public static final int CODE_154 = 154;
    public static final int CODE_57188 = 57188;
    public static final int CODE_57143 = 57143;
    public static final int CODE_57144 = 57144;
    public static final int CODE_57108 = 57108;
    public static final int CODE_57109 = 57109;
    public static final int CODE_57155 = 57155;
    public static final int CODE_40759 = 40759;
    public static final int CODE_24362 = 24362;
    public static final int CODE_40706 = 40706;
    public static final int CODE_40707 = 40707;
    public static final int CODE_57091 = 57091;
    public static final int CODE_57111 = 57111;
    public static final int CODE_57145 = 57145;
    public static final int CODE_57152 = 57152;
    public static final int CODE_57096 = 57096;
    public static final int CODE_57125 = 57125;
    public static final int CODE_57126 = 57126;
    public static final int CODE_57112 = 57112;
    public static final int CODE_57201 = 57201;
    public static final int CODE_57153 = 57153;
    public static final int CODE_57092 = 57092;
    public static final int CODE_48921 = 48921;
    public static final int CODE_57154 = 57154;
    public static final int CODE_48922 = 48922;
    public static final int CODE_48913 = 48913;
    public static final int CODE_57113 = 57113;
    public static final int CODE_57120 = 57120;
    public static final int CODE_48914 = 48914;
    public static final int CODE_48923 = 48923;
    public static final int CODE_48915 = 48915;
    public static final int CODE_48924 = 48924;
    public static final int CODE_48925 = 48925;
    public static final int CODE_48926 = 48926;
    public static final int CODE_48916 = 48916;
    public static final int CODE_48927 = 48927;
    public static final int CODE_57202 = 57202;
    public static final int CODE_224 = 224;
    public static final int CODE_225 = 225;
    public static final int CODE_57203 = 57203;
    public static final int CODE_57204 = 57204;
    public static final int CODE_48917 = 48917;
    public static final int CODE_57205 = 57205;
    public static final int CODE_48918 = 48918;
    public static final int CODE_195 = 195;
    public static final int CODE_57206 = 57206;
    public static final int CODE_48919 = 48919;
    public static final int CODE_48920 = 48920;
    public static final int CODE_57121 = 57121;
    public static final int CODE_57207 = 57207;
    public static final int CODE_57208 = 57208;
    public static final int CODE_57209 = 57209;
    public static final int CODE_57123 = 57123;

    /**
     * The private constructor keeps the class a pure holder of constants.
     */
    private StatusCodes() {
    }
}
