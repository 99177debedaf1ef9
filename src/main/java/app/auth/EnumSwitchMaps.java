/*
 * Empty package-private class with only a no-argument constructor and no state or behaviour.
 */
package app.auth;

class EnumSwitchMaps {
    EnumSwitchMaps() {
    }
}
