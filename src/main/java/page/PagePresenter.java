/*
 * REQUEST_CODE, 100, is the value that a permission request and its answer share.
 */
package page;

/**
 * Receives the answer to a runtime permission request made with REQUEST_CODE.
 */
public class PagePresenter {

    public static final int REQUEST_CODE = 100;

    public void onPermissionsResult(String[] permissions, int[] grantResults) {
    }
}
