/*
 * Parses the kernel's socket tables under /proc into Connection records, one per socket row. Both
 * getConnections overloads read tcp, udp, tcp6 and udp6 in that order and skip the "sl" header
 * row. They split each row into whitespace columns and turn the hex address, port and state fields
 * into dotted IPv4 text and decimal numbers through getAddress, getAddress6 and getInt16. The
 * per-process overload reads /proc/<pid>/net and keeps only rows whose uid column passes
 * uidMatches; the no-argument overload reads /proc/net and keeps every row. The single shared
 * instance comes from getInstance and holds no per-call state.
 */
package com.calbelix.netvista.gdcmcc.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class Netstat
{
	private static Netstat mNetstat = null;
	private final String TAG = Netstat.class.getSimpleName();

	/**
	 * Creates the shared instance on the first call; every later call returns that same object.
	 */
	public static Netstat getInstance() {
		if (mNetstat == null) {
			mNetstat = new Netstat();
		}
		return mNetstat;
	}
	
	final String[] states = {
			"ESTBLSH", "SYNSENT", "SYNRECV", "FWAIT1",
			"FWAIT2", "TMEWAIT", "CLOSED", "CLSWAIT",
			"LASTACK", "LISTEN", "CLOSING", "UNKNOWN" };

	/**
	 * Decodes eight hex digits holding an IPv4 address whose bytes are stored in reverse order.
	 * The shifts and masks swap the four bytes of the low 32 bits, and each byte is then printed
	 * from the top. For example, "0100007F" parses to 0x0100007F, swaps to 0x7F000001 and prints
	 * 127.0.0.1. Text that is not valid hex, or that has too many digits for a long, ends in the
	 * "-1.-1.-1.-1" marker.
	 */
	private final String getAddress(String hexa)
	{
		try
		{
			long v = Long.parseLong(hexa, 16);
			long adr = v >>> 24 | v << 24 | ((v << 8) & 0x00FF0000)
					| ((v >> 8) & 0x0000FF00);
			return "" + ((adr >> 24) & 0xFF) + "." + ((adr >> 16) & 0xFF) + "."
					+ ((adr >> 8) & 0xFF) + "." + (adr & 0xFF);
		} catch (Exception  ex) {
			Log.w("NetworkLog", ex.toString(), ex);
		}
		return "-1.-1.-1.-1";
	}
	
	private final String getAddress6(String hexa)
	{
		try
		{
			// only IPv4 addresses embedded in IPv6 are decoded
			String[] ipv6 = null;
			String begin24 = hexa.substring(0, 24);
			if(begin24.equals("000000000000000000000000"))
			{
				ipv6 = hexa.split("000000000000000000000000");
			}else
			{
				ipv6 = hexa.split("0000000000000000FFFF0000");
			}
			
			if(ipv6.length == 2)
			{
				long v = Long.parseLong(ipv6[1], 16);
				long adr = v >>> 24 | v << 24 | ((v << 8) & 0x00FF0000)
						| ((v >> 8) & 0x0000FF00);
				
				return "" + ((adr >> 24) & 0xFF) + "." + ((adr >> 16) & 0xFF) + "."
						+ ((adr >> 8) & 0xFF) + "." + (adr & 0xFF);
			}
			return "-2.-2.-2.-2";

		} catch (Exception ex) {
			Log.w("NetworkLog", ex.toString(), ex);
		}
		return "-1.-1.-1.-1";
	}
	
	/**
	 * Parses a hex field such as a port or state code: "0050" gives 80 and "0A" gives 10. Text
	 * that is not valid hex gives -1, which the callers store as is.
	 */
	private final int getInt16(String hexa)
	{
		try
		{
			int v = Integer.parseInt(hexa, 16);
			return v;
		} catch (Exception ex) {
			Log.w("NetworkLog", ex.toString(), ex);
		}
		return -1;
	}
	
	/**
	 * True when col is a suffix of uid that is not preceded by another digit, so the column must
	 * be the complete trailing number. With uid "app10123", col "10123" matches (it is preceded by
	 * 'p'), but col "123" does not (it is preceded by '0'). Equal strings match. A null uid
	 * throws, which ends the scan in getConnections(pid, uid).
	 */
	private static boolean uidMatches(String uid, String col)
	{
		if (!uid.endsWith(col)) return false;
		int i = uid.length() - col.length();
		return i == 0 || !Character.isDigit(uid.charAt(i - 1));
	}
	
	/**
	 * Reads the socket tables of one process in the order tcp, udp, tcp6, udp6, and keeps rows
	 * whose uid column is the whole trailing number of uid. Any exception, such as a missing file,
	 * ends the scan and returns the rows collected so far.
	 */
	public ArrayList<Connection> getConnections(String pid, String uid)
	{
		ArrayList<Connection> connnections = new ArrayList<Connection>();
		try
		{
			BufferedReader reader = null;
			String line = null;
			
			// columns: sl local_address rem_address st ... ; field 7 is the uid
			String str = "";
			// tcp
			reader = new BufferedReader(new FileReader("/proc/" + pid	+ "/net/tcp"));
			// These files list the sockets of the process's network namespace, not only its own
			// sockets, so the uid filter below is what ties a row to the caller.
			while ((line = reader.readLine()) != null) {
				str = line.trim();
				// The limit of 10 leaves any columns after the ninth joined in the last element;
				// only fields 0 to 3 and 7 are read. A blank or short row throws an index
				// exception and ends the whole scan.
				String[] strs = str.split("\\s+", 10);

				int name = 0;
				// The header row starts with "sl" and carries no socket data.
				if (strs[name].equals("sl")) {
					continue;
				}
				
				Connection connnection = new Connection();
				// Splitting at the first colon gives the hex address and the hex port, e.g.
				// "0100007F:0050"; a field without a colon throws at laddrs[1].
				String[] laddrs = strs[1].split(":", 2);
				String[] raddrs = strs[2].split(":", 2);
				name = 7;
				// The row is kept only when the uid column is the whole trailing number of uid.
				if(!uidMatches(uid, strs[name]))
				{
					continue;
				}
				
				connnection.src = getAddress(laddrs[0]);
				connnection.spt = String.valueOf(getInt16(laddrs[1]));
				connnection.dst = getAddress(raddrs[0]);
				connnection.dpt = String.valueOf(getInt16(raddrs[1]));
				// Stores the column text, which can be shorter than the uid argument when only its
				// trailing number matched.
				connnection.uid = strs[name];
				// st keeps the raw numeric state code from column 3; no label is attached here.
				connnection.st = getInt16(strs[3]);
				connnection.pid = pid;
				connnection.proto = "tcp";
				connnections.add(connnection);
			}
			reader.close();

			//udp
			reader = new BufferedReader(new FileReader("/proc/"	+ pid + "/net/udp"));
			// Same parsing and uid filter as the tcp table, labelled "udp".
			while ((line = reader.readLine()) != null) {
				str = line.trim();
				String[] strs = str.split("\\s+", 10);

				int name = 0;
				if (strs[name].equals("sl")) {
					continue;
				}

				Connection connnection = new Connection();
				String[] laddrs = strs[1].split(":", 2);
				String[] raddrs = strs[2].split(":", 2);
				name = 7;
				if(!uidMatches(uid, strs[name]))
				{
					continue;
				}
				connnection.src = getAddress(laddrs[0]);
				connnection.spt = String.valueOf(getInt16(laddrs[1]));
				connnection.dst = getAddress(raddrs[0]);
				connnection.dpt = String.valueOf(getInt16(raddrs[1]));
				connnection.uid = strs[name];
				connnection.st = getInt16(strs[3]);
				connnection.pid = pid;
				connnection.proto = "udp";
				connnections.add(connnection);
			}
			reader.close();

			//tcp6
			reader = new BufferedReader(new FileReader("/proc/"	+ pid + "/net/tcp6"));
			while ((line = reader.readLine()) != null) {
				str = line.trim();
				String[] strs = str.split("\\s+", 10);

				int name = 0;
				if (strs[name].equals("sl")) {
					continue;
				}

				Connection connnection = new Connection();
				String[] laddrs = strs[1].split(":", 2);
				String[] raddrs = strs[2].split(":", 2);
				name = 7;
				if(!uidMatches(uid, strs[name]))
				{
					continue;
				}
				// IPv6 rows decode addresses with getAddress6; ports and state parse the same way
				// as for IPv4.
				connnection.src = getAddress6(laddrs[0]);
				connnection.spt = String.valueOf(getInt16(laddrs[1]));
				connnection.dst = getAddress6(raddrs[0]);
				connnection.dpt = String.valueOf(getInt16(raddrs[1]));
				connnection.uid = strs[name];
				connnection.st = getInt16(strs[3]);
				connnection.pid = pid;
				connnection.proto = "tcp6";
				connnections.add(connnection);
			}
			reader.close();

			//udp6
			reader = new BufferedReader(new FileReader("/proc/"	+ pid + "/net/udp6"));
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				String[] strs = line.split("\\s+", 10);

				int name = 0;
				if (strs[name].equals("sl")) {
					continue;
				}

				Connection connnection = new Connection();
				String[] laddrs = strs[1].split(":", 2);
				String[] raddrs = strs[2].split(":", 2);
				name = 7;
				if(!uidMatches(uid, strs[name]))
				{
					continue;
				}
				connnection.src = getAddress6(laddrs[0]);
				connnection.spt = String.valueOf(getInt16(laddrs[1]));
				connnection.dst = getAddress6(raddrs[0]);
				connnection.dpt = String.valueOf(getInt16(raddrs[1]));
				connnection.uid = strs[name];
				connnection.st = getInt16(strs[3]);
				connnection.pid = pid;
				connnection.proto = "udp6";
				connnections.add(connnection);
			}

			for(int i=0; i<connnections.size(); i++)
			{
				Connection connnection = connnections.get(i);
				String str2 = String.format("Pid:%s Uid:%s proto:%s src:%s spt:%s dst:%s dpt:%s",
						connnection.pid, connnection.uid, connnection.proto, connnection.src, connnection.spt, connnection.dst,	connnection.dpt);
			}
			reader.close();
		} catch (Exception ex) {
			Log.w("NetworkLog", ex.toString(), ex);
		}
		return connnections;
	}
	
	/**
	 * Reads the system-wide tables under /proc/net in the same tcp, udp, tcp6, udp6 order and
	 * keeps every data row without filtering. Here pid is never assigned, and uid is copied from
	 * field 7. As with the per-process overload, any exception ends the scan and returns the rows
	 * read so far.
	 */
	public ArrayList<Connection> getConnections()
	{
		ArrayList<Connection> connnections = new ArrayList<Connection>();
		try
		{
			BufferedReader reader = null;
			String line = null;
			
			// columns: sl local_address rem_address st ... ; field 7 is the uid
			String str = "";
			// tcp
			reader = new BufferedReader(new FileReader("/proc/net/tcp"));
			while ((line = reader.readLine()) != null) {
				str = line.trim();
				String[] strs = str.split("\\s+", 10);

				int name = 0;
				if (strs[name].equals("sl")) {
					continue;
				}

				Connection connnection = new Connection();
				String[] laddrs = strs[1].split(":", 2);
				String[] raddrs = strs[2].split(":", 2);
				name = 7;
				connnection.src = getAddress(laddrs[0]);
				connnection.spt = String.valueOf(getInt16(laddrs[1]));
				connnection.dst = getAddress(raddrs[0]);
				connnection.dpt = String.valueOf(getInt16(raddrs[1]));
				connnection.uid = strs[name];
				connnection.st = getInt16(strs[3]);
				connnection.proto = "tcp";
				connnections.add(connnection);
			}
			reader.close();

			//udp
			reader = new BufferedReader(new FileReader("/proc/net/udp"));
			while ((line = reader.readLine()) != null) {
				str = line.trim();
				String[] strs = str.split("\\s+", 10);

				int name = 0;
				if (strs[name].equals("sl")) {
					continue;
				}

				Connection connnection = new Connection();
				String[] laddrs = strs[1].split(":", 2);
				String[] raddrs = strs[2].split(":", 2);
				name = 7;
				connnection.src = getAddress(laddrs[0]);
				connnection.spt = String.valueOf(getInt16(laddrs[1]));
				connnection.dst = getAddress(raddrs[0]);
				connnection.dpt = String.valueOf(getInt16(raddrs[1]));
				connnection.uid = strs[name];
				connnection.st = getInt16(strs[3]);
				connnection.proto = "udp";
				connnections.add(connnection);
			}
			reader.close();

			//tcp6
			reader = new BufferedReader(new FileReader("/proc/net/tcp6"));
			while ((line = reader.readLine()) != null) {
				str = line.trim();
				String[] strs = str.split("\\s+", 10);

				int name = 0;
				if (strs[name].equals("sl")) {
					continue;
				}

				Connection connnection = new Connection();
				String[] laddrs = strs[1].split(":", 2);
				String[] raddrs = strs[2].split(":", 2);
				name = 7;
				// getAddress6 reduces each 32-digit field to dotted IPv4 text or to one of its
				// marker strings.
				connnection.src = getAddress6(laddrs[0]);
				connnection.spt = String.valueOf(getInt16(laddrs[1]));
				connnection.dst = getAddress6(raddrs[0]);
				connnection.dpt = String.valueOf(getInt16(raddrs[1]));
				connnection.uid = strs[name];
				connnection.st = getInt16(strs[3]);
				connnection.proto = "tcp6";
				connnections.add(connnection);
			}
			reader.close();

			//udp6
			reader = new BufferedReader(new FileReader("/proc/net/udp6"));
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				String[] strs = line.split("\\s+", 10);

				int name = 0;
				if (strs[name].equals("sl")) {
					continue;
				}

				Connection connnection = new Connection();
				String[] laddrs = strs[1].split(":", 2);
				String[] raddrs = strs[2].split(":", 2);
				name = 7;
				connnection.src = getAddress6(laddrs[0]);
				connnection.spt = String.valueOf(getInt16(laddrs[1]));
				connnection.dst = getAddress6(raddrs[0]);
				connnection.dpt = String.valueOf(getInt16(raddrs[1]));
				connnection.uid = strs[name];
				connnection.st = getInt16(strs[3]);
				connnection.proto = "udp6";
				connnections.add(connnection);
			}

			for(int i=0; i<connnections.size(); i++)
			{
				Connection connnection = connnections.get(i);
				String str2 = String.format("Pid:%s Uid:%s proto:%s src:%s spt:%s dst:%s dpt:%s",
						connnection.pid, connnection.uid, connnection.proto, connnection.src, connnection.spt, connnection.dst,	connnection.dpt);
			}
			reader.close();
		} catch (Exception ex) {
			Log.w("NetworkLog", ex.toString(), ex);
		}
		return connnections;
	}
}
