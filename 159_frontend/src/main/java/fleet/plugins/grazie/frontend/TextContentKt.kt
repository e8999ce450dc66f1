@file:JvmName("TextContentKt")

package fleet.plugins.grazie.frontend
