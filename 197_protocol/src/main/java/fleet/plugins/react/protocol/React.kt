package fleet.plugins.react.protocol

/****************************
React
**************************/

fun react() {}
