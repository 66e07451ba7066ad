/*
 * Immutable holder for one account's values; the constructor sets every field and the getters read
 * them back.
 */
package org.melsalix.myloans;

/**
 * One row of the users table.
 */
public class Account {

  private int id;
  private String name, phone, notes, email;
  private long created;

  /**
   * Parameter order puts created before email, unlike the field declarations, so callers filling
   * it from a cursor must follow this order.
   */
  public Account(int id, String name, String phone, String notes, long created, String email) {
    this.id = id;
    this.name = name;
    this.phone = phone;
    this.notes = notes;
    this.created = created;
    this.email = email;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getPhone() {
    return phone;
  }

  public String getNotes() {
    return notes;
  }

  public String getEmail() {
    return email;
  }
}
