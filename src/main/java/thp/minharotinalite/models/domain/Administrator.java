/*
 * Holds one administrator's id, secret question, answer and password, with one getter and one
 * setter per field and no checks; AppCase fills one and passes it to AdministratorDao.insert.
 */
package thp.minharotinalite.models.domain;

/**
 * Plain data holder for the administrator row: secret question, answer and password.
 */
public class Administrator {

    /**
     * Stays 0 until set; AppCase reads it back through AdministratorDao.current().
     */
    private long _id;
    private String question;
    private String answer;
    private String password;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
