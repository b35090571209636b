package de.meldalio.ei.approval.api.resource.approval.model;

/**
 * With the defaults an approval expires after 12 months. Weekly reminders start at month 10 (12 -
 * 2), and daily reminders cover the final two weeks.
 */
public class Expiration
{
  /**
   * No bounds are checked; zero or negative values are stored as given.
   */
  private int expirationPeriodInMonth = 12; // after 12 months an approval will expire
  private int lastMonthsWithWeeklyReminder = 2; // two months before expiration a weekly reminder will be sent
  private int lastWeeksWithDailyReminder = 2; // two weeks before expiration a daily reminder will be sent
  
  public Expiration()
  {
  }
  
  public int getExpirationPeriodInMonth()
  {
    return this.expirationPeriodInMonth;
  }
  
  public int getLastMonthsWithWeeklyReminder()
  {
    return this.lastMonthsWithWeeklyReminder;
  }
  
  public int getLastWeeksWithDailyReminder()
  {
    return this.lastWeeksWithDailyReminder;
  }
  
  public void setExpirationPeriodInMonth(final int expirationPeriodInMonth)
  {
    this.expirationPeriodInMonth = expirationPeriodInMonth;
  }
  
  public void setLastMonthsWithWeeklyReminder(final int lastMonthsWithWeeklyReminder)
  {
    this.lastMonthsWithWeeklyReminder = lastMonthsWithWeeklyReminder;
  }
  
  public void setLastWeeksWithDailyReminder(final int lastWeeksWithDailyReminder)
  {
    this.lastWeeksWithDailyReminder = lastWeeksWithDailyReminder;
  }
}
