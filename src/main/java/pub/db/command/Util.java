package pub.db.command;

/**
 * Helpers shared by the commands.
 */
class Util
{
    /** The day of a date as SQL sees it; null stays null. */
    static java.sql.Date toSqlDate(java.util.Date date)
    {
        // Same millisecond value as date; a null date gives null, so it can be bound as SQL NULL.
        return date == null ? null : new java.sql.Date(date.getTime());
    }
}
