/*
 * Gives the type picker its first selection.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

internal class NewDotnetProjectDialogNewDotnetProjectDialogTypesStateClosure1x1(private val types: List<Pair<String, String>>) : () -> Pair<String, String> {
    /**
     * The first listed type is selected, so types must not be empty; first() throws on an empty
     * list.
     */
    override fun invoke(): Pair<String, String> = types.first()
}
