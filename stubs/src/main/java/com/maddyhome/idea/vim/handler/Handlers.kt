// Stand-in for the Vim engine's action handler bases and motion results.
package com.maddyhome.idea.vim.handler

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.CommandFlags
import com.maddyhome.idea.vim.command.OperatorArguments
import java.util.EnumSet

/** Every command bound to keys derives from this; [execute] runs it once for the given count. */
abstract class EditorActionHandlerBase {
  abstract val type: Command.Type
  open val flags: EnumSet<CommandFlags> get() = EnumSet.noneOf(CommandFlags::class.java)
  open val id: String get() = "Vim" + javaClass.simpleName
  /** The argument the key handler reads after the command's keys, if any. */
  open val argumentType: Argument.Type? get() = null

  fun execute(editor: VimEditor, context: ExecutionContext, operatorArguments: OperatorArguments, argument: Argument? = null): Boolean {
    val cmd = Command(operatorArguments.count0, this, type, flags, argument)
    val state = injector.vimState
    state.executingCommand = cmd
    try {
      return baseExecute(editor, context, cmd, operatorArguments)
    }
    finally {
      state.executingCommand = null
    }
  }

  protected abstract fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean
}

abstract class VimActionHandler : EditorActionHandlerBase() {
  /** Runs once for the whole editor, not per caret. */
  abstract class SingleExecution : VimActionHandler() {
    abstract fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean

    override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean =
      execute(editor, context, cmd, operatorArguments)
  }
}

abstract class ChangeEditorActionHandler : EditorActionHandlerBase() {
  /** A change run once for the whole editor, given the command's argument. */
  abstract class SingleExecution : ChangeEditorActionHandler() {
    abstract fun execute(editor: VimEditor, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean

    override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean =
      execute(editor, context, cmd.argument, operatorArguments)
  }
}

/** Where a motion takes the caret. */
sealed class Motion {
  object Error : Motion()
  object NoMotion : Motion()
  data class AbsoluteOffset(val offset: Int) : Motion()
}

fun Int.toMotion(): Motion = if (this < 0) Motion.Error else Motion.AbsoluteOffset(this)
fun Int.toMotionOrError(): Motion = toMotion()
