/*
 * Callback that receives the index of a newly selected page.
 */
package app.auth;

public interface PageSelectListener {
    void onPageSelected(int page);
}
