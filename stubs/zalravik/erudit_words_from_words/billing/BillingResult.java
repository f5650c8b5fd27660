/*
 * Stand-in for the in-app billing helper's result: the store's response code, 0 on success.
 */
package zalravik.erudit_words_from_words.billing;

public class BillingResult {

    private final int response;

    BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == PlayBillingHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public int getResponse() {
        return response;
    }
}
