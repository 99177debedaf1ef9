package app.auth;

/**
 * What Provider.fetch delivers; no member of it is used.
 */
class FetchResult {
}
