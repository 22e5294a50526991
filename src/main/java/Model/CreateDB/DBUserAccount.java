package Model.CreateDB;

/**
 * <b>Benutzerkonto der Datenbank</b><br>
 * Name und Passwort eines Datenbankbenutzers, z.B. des Administrators (root),
 * mit dem die Datenbank des Programms angelegt wird.
 */
public class DBUserAccount
{

    private String databaseUser;

    private String databaseUserPassword;

    /**
     * <b>Konstruktor der Klasse DBUserAccount</b><br>
     * 
     * @param user Benutzername
     * @param password Passwort
     */
    public DBUserAccount(String user, String password)
    {
        this.databaseUser = user;
        this.databaseUserPassword = password;
    }

    public String getDatabaseUser()
    {
        return this.databaseUser;
    }

    public void setDatabaseUser(String databaseUser)
    {
        this.databaseUser = databaseUser;
    }

    public String getDatabaseUserPassword()
    {
        return this.databaseUserPassword;
    }

    public void setDatabaseUserPassword(String databaseUserPassword)
    {
        this.databaseUserPassword = databaseUserPassword;
    }
}
