/*
 * Exception carrying a WSL open-failure message plus optional extra details.
 */
package fleet.wsl.frontend

class OpenWslError(val errorMessage: String, val additionalInfo: String? = null) : Exception(errorMessage)
