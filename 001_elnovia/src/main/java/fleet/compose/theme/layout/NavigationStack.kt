/*
 * Stack of navigation entries stored in a snapshot state list, so composables that read it are
 * updated when it changes.
 */
package fleet.compose.theme.layout

import androidx.compose.runtime.mutableStateListOf

class NavigationStack<T>(root: T) {
    /**
     * The root is never removed: pop and popToRoot always leave the first element in place, and
     * only setRoot replaces it.
     */
    private val navigationStack = mutableStateListOf(root)

    val current get() = navigationStack.last()

    fun popToRoot() {
        if (navigationStack.size > 1) {
            navigationStack.removeRange(1, navigationStack.size)
        }
    }

    fun pop() {
        if (navigationStack.size > 1) navigationStack.removeAt(navigationStack.size - 1)
    }

    fun push(path: T) {
        navigationStack += path
    }

    fun setRoot(root: T) {
        navigationStack.clear()
        push(root)
    }

    val canPop: Boolean get() = navigationStack.size > 1
}
