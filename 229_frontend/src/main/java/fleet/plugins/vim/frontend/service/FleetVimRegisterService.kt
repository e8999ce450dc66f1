/*
 * Keeps the shared register group's recording register and copies every assignment, null included,
 * into the Fleet Vim state's registerCharUI, which the macro status widget reads.
 */
package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.register.VimRegisterGroupBase

import fleet.plugins.vim.frontend.fleet

@Suppress("UnstableApiUsage")
class FleetVimRegisterService : VimRegisterGroupBase() {
  override var recordRegister: Char?
    get() = super.recordRegister
    set(value) {
      super.recordRegister = value
      injector.fleet().vimState.registerCharUI = value
    }
}
