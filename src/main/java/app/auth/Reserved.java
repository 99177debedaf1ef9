/*
 * Package-private class with no members beyond an empty constructor.
 */
package app.auth;

class Reserved {
    Reserved() {
    }
}
