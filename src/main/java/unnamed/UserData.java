package unnamed;

/**
 * The password-retrieval data kept with the user's data: the security question (username), its answer
 * (passcode) and the old password the vendor's server still knows (password).
 */
public interface UserData {
    String getField(int field) throws NoSuchFieldException;

    void setField(int field, String value) throws NoSuchFieldException;

    String getUsername();

    void setUsername(String username);

    char[] getPassword();

    void setPassword(char[] password);

    char[] getPasscode();

    void setPasscode(char[] passcode);

    default String getName() { return getUsername(); }
    default String getQuestion() { return getUsername(); }
    default String getChallenge() { return getUsername(); }
    default void setName(String name) { setUsername(name); }
    default void setQuestion(String question) { setUsername(question); }
    default char[] getAnswer1() { return getPasscode(); }
    default char[] getPasswordData() { return getPasscode(); }
    default void setAnswer1(char[] answer) { setPasscode(answer); }
    default void setAnswer(char[] answer) { setPasscode(answer); }
    default char[] getAnswer2() { return getPassword(); }
    default char[] getResponse() { return getPassword(); }
    default void setAnswer2(char[] password) { setPassword(password); }
}
