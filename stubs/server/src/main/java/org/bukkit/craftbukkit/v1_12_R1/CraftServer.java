// Stand-in server (stubs/server) that reports 1.12 through its package name; see the one in v1_13_R2.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.PrintStream;

public class CraftServer extends org.bukkit.craftbukkit.v1_13_R2.CraftServer {
	public CraftServer(PrintStream out, String playerName) {
		super(out, playerName);
	}
}
