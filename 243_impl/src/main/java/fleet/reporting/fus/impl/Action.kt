/*
 * Declares two actions, Send and Cleanup, visible only within this file.
 */
package fleet.reporting.fus.impl

private enum class Action { Send, Cleanup }
