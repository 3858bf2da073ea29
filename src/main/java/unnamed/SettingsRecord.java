/*
 * Holds one stored settings entry: account fields, language and when it was stored.
 */
package unnamed;

import java.util.Date;

public final class SettingsRecord {
  public long id;
  public String email;
  public String username;
  public String password;
  public String language;
  public Date dateStored;

  @Override
  public final String toString() {
    // The password is replaced with a fixed mask, so logging this record does not show it.
    return "SettingsDB{" +
        "id=" + id +
        ", email=" + email +
        ", username=" + username +
        ", language=" + language +
        ", password=*hidden*" +
        ", dateStored=" + dateStored +
        '}';
  }
}
