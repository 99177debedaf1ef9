/*
 * Integer domain identifiers. The exception subclasses here pass DOMAIN_1000 or DOMAIN_1002 as
 * their domain.
 */
package app.auth;

public class DomainCodes {

    public static final int DOMAIN_1000 = 1000;

    public static final int DOMAIN_1001 = 1001;

    public static final int DOMAIN_1002 = 1002;

    public static final int DOMAIN_1003 = 1003;

    public static final int DOMAIN_1004 = 1004;

}
