package fleet.protocol.code.navigation
