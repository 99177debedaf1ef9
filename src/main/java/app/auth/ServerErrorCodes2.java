/*
 * Holds one numeric error code constant, 4200, with no other members.
 */
package app.auth;

public class ServerErrorCodes2 {

    public static final int ERROR_CODE = 4200;

}
