/*
 * Base of all duel reply models; its fields have no setters, so only deserialization fills them.
 */
package zalravik.erudit_words_from_words.duel.model;

/**
 * Fields every duel server reply carries: code 200 on success, otherwise another code and the
 * error message.
 */
public class BaseResponse
{
    private int code;
    private String error;

    public int getCode()
    {
        return code;
    }

    public String getError()
    {
        return error;
    }
}
