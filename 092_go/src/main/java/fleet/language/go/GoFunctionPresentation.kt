/*
 * Presents Go functions as signature owners shown with the function icon.
 */
package fleet.language.go

import fleet.frontend.icons.IconKeys

object GoFunctionPresentation : GoSignatureOwnerPresentation(IconKeys.Nodes.function)
