/*
 * Supplies a function object that builds a PythonLauncher from an Int.
 */
package fleet.workspace.python

// Constructor reference to PythonLauncher(Int)
internal object PythonLauncherCompanionClosure : (Int) -> PythonLauncher {
    override fun invoke(value: Int): PythonLauncher = PythonLauncher(value)
}
