/*
 * Stand-in for the licence library (outside code, not available here). It knows no licences, so
 * no instance of this type is ever handed out and every user is a free user.
 */
package beldetia.license;

/**
 * A licence of the licence library.
 */
public interface License {

    String getLicenseTerm();

    String getLicensee();

    boolean isValid();

    boolean isAboutToExpire();
}
