// Stand-in for the browser debugging protocol's remote object kinds.
package org.jetbrains.wip.protocol.runtime

interface RemoteObjectValue {
  enum class Subtype { ARRAY, WASMVALUE }
}
