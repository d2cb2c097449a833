/*
 * Holds the Facebook profile values that the sign-in code fills in through setters and reads back
 * through getters.
 */
package app.facebook;

/**
 * Facebook profile fields read from the Graph "/me" reply (FacebookSignIn.requestUserProfile).
 * Every getter returns "" for a field that was never set; first and last name are not requested.
 */
public class FbProfileHandler {
    private String id = "";
    private String name = "";
    private String email = "";
    private String gender = "";
    private String birthday = "";
    /**
     * No setter writes the first or last name, so their getters always return "".
     */
    private String firstName = "";
    private String lastName = "";

    /**
     * Setters store what they get, so a null passed in replaces the "" default and is then
     * returned by the getter.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmailStr() {
        return getEmail();
    }
}
