package com.cmcc.rd.aoi.app;

import com.cmcc.rd.aoi.net.IAopClient;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

import java.util.Scanner;

/**
 * Console driver: reads commands from stdin, turns each into a message with processCommand and
 * writes it through the client, until the client disconnects or "bye" is sent.
 */
public abstract class AbstractAdminThread extends Thread {

	protected IAopClient client;
	protected String usage;

	public AbstractAdminThread(IAopClient client) {
		this.client = client;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	/**
	 * @return the message for the command, or null for an unknown command
	 */
	public abstract IAoiMessage processCommand(String cmd, Scanner scan);

	@Override
	public void run() {
		try {
			sleep(1000);
		} catch (InterruptedException e) {
		}
		System.out.println(usage);
		Scanner scan = new Scanner(System.in);
		while (scan.hasNext()) {
			String command = scan.next();
			if (!client.isConnected()) {
				break;
			}
			try {
				IAoiMessage msg = processCommand(command, scan);
				if (msg == null) {
					System.out.println("Unknown command: " + command);
				} else {
					client.write(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ("bye".equalsIgnoreCase(command)) {
				break;
			}
			System.out.println(usage);
		}
	}
}
