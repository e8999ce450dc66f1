/*
 * Lists Python environment kinds; every kind except NORMAL counts as a virtual environment.
 */
package fleet.python.protocol

enum class PythonToolchainFramework(val isVirtualEnv: Boolean = true) {
  NORMAL(false), VENV, POETRY, PIPENV, CONDA;
}
