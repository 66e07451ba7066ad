/*
 * Plain holder for one loan's display data, filled through constructors or setters and read back
 * through getters; it does no storage itself. The amount is kept as text, the way a cursor column
 * read with getString arrives.
 */
package org.melsalix.myloans;

public class Loan {

  private int id;
  private String loanType, amount, notes, name;
  private long dateCreated, dateReturn;

  public Loan(){}

  /**
   * Arguments follow the column order of DatabaseHelper.getLoans: id, amount, taken, return, type,
   * notes, name.
   */
  public Loan(int id, String amount, long dateCreated, long dateReturn, String type, String notes,
              String name){
    this.id = id;
    this.amount = amount;
    this.dateCreated = dateCreated;
    this.dateReturn = dateReturn;
    this.notes = notes;
    this.loanType = type;
    this.name = name;
  }

  /**
   * Covers the columns of the due, upcoming and past-due queries (amount, taken, type, name),
   * though here name comes before type; id and dateReturn stay 0.
   */
  public Loan(String amount, long dateCreated, String name, String type) {
    this.amount = amount;
    this.dateCreated = dateCreated;
    this.name = name;
    this.loanType = type;
  }

  public void setId (int id) {
    this.id = id;
  }

  public void setAmount (String amount) {
    this.amount = amount;
  }

  public void setDateCreated (long created) {
    this.dateCreated = created;
  }

  public void setDateReturn (long returnDate) {
    this.dateReturn = returnDate;
  }

  public void setNotes (String notes) {
    this.notes = notes;
  }

  public void  setLoantype (String type) {
    this.loanType = type;
  }

  public void setName (String name) {
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getLoantype() {
    return loanType;
  }

  public long getDateCreated() {
    return dateCreated;
  }

  public long getDateReturn() {
    return dateReturn;
  }

  public String getNotes() {
    return notes;
  }

  public String getAmount() {
    return amount;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    // Shows only the id and the type; id 5 with type T gives "5 -- T".
    return id + " -- " + loanType;
  }

}
