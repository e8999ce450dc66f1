/*
 * Declares a memberless public class that only this module can instantiate.
 */
package fleet.dock.desktop.os

public class WithKeychainWithKeychainBackendCurrentLoaderClosure4x2x1 internal constructor()
