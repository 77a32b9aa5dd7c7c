/*
 * Checked exception class that declares no members of its own.
 */
package pub.servlets.update;

class BadTermException  extends Exception {
}
