/*
 * An exception whose message is the same error text meant for display in the UI.
 */
package fleet.common.download

public class DownloadingException(public val uiVisibleError: String) : Exception(uiVisibleError)
