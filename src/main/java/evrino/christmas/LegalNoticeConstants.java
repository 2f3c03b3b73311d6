/*
 * Names of a preferences file and the key of its first-run flag.
 */
package evrino.christmas;

public class LegalNoticeConstants {
	public final static String SHARED_PREFERENCES = "legalNoticePreferences";

	public final static String IS_FIRST_RUN = "isFirstRun";
}
