/*
 * Collects the singleton element types that the .sln parser uses to mark syntax tree nodes. Each
 * object is an SlnNodeType whose debug name has the "sln:" prefix. FILE is the exception: it holds
 * an SlnFile instance.
 */
package fleet.plugins.dotnet.frontend.features.sln.parser

object SlnNode {
    object GLOBAL_SECTION : SlnNodeType("sln:global-section")
    object SECTION_ATTRIBUTE : SlnNodeType("sln:section-attribute")
    object FILE_FORMAT_VERSION : SlnNodeType("sln:file-format-version")
    object MAJOR_VERSION : SlnNodeType("sln:major-version")
    object FULL_VERSION : SlnNodeType("sln:full-version")
    object MINIMAL_FULL_VERSION : SlnNodeType("sln:minimal-full-version")
    /**
     * Created once, when SlnNode is first initialized.
     */
    val FILE = SlnFile()
    object FILE_HEADER : SlnNodeType("sln:header")
    object FILE_BODY : SlnNodeType("sln:body")
    object GLOBAL : SlnNodeType("sln:global")
    object PROJECT : SlnNodeType("sln:project")
    object SECTION_PROPERTY : SlnNodeType("sln:section-property")
    object PROPERTY_LEFT : SlnNodeType("sln:property-left")
    object PROPERTY_RIGHT : SlnNodeType("sln:property-right")
    object PROJECT_PATH : SlnNodeType("sln:project-path")
    object PROJECT_NAME : SlnNodeType("sln:project-name")
    object PROJECT_TYPE : SlnNodeType("sln:project-type")
    object PROJECT_GUID : SlnNodeType("sln:project-guid")
    object PROJECT_SECTION : SlnNodeType("sln:project-section")
}
