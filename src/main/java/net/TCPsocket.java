/*
 * Runs as a thread that keeps a TCP connection to ip:port open and reconnects when it drops. The
 * constructor taking an address connects at once through init; run then loops forever, probing the
 * server with urgent data, reading whatever arrives while the probe succeeds, and rebuilding the
 * socket while the shared close flag is set. Received bytes are only counted and printed, not
 * kept.
 */
package net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 初始化时创建了个Socket。如果连接断开则重新创建个Socket继续连接
 */
public class TCPsocket extends Thread {
	public String ip = null;
	public Integer port = null;
	private Socket socket = null;
	private boolean close = false;
	/**
	 * Read timeout in milliseconds: 2 × 60 × 1000 = 120000, two minutes.
	 */
	private Integer sotimeout = 2 * 60 * 1000;
	public TCPsocket() {
		init();
	}

	public TCPsocket(String IP, Integer Port) {
		setIp(IP);
		setPort(Port);
		init();
	}

	public void init() {
		if (getPort() == null) {
			return;// 无参构造时还没有设置端口，连接由 run() 的重连建立
		}
		try {
			InetAddress ia = InetAddress.getByName(getIp());
			socket = new Socket(ia, getPort());
			socket.setKeepAlive(true);
			// 如果这个尝试打开的连接读操作不返回在指定的超时（以毫秒），引发 InterruptedIOException异常
			// 如果超时为零，然后超时是永无止境。
			socket.setSoTimeout(sotimeout);
			// After connecting, one zero byte is written as a first check; if that write fails
			// close is set, so run goes straight to reconnecting.
			close = !Send(socket);

		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		while (true) {
			// 通过发送Urgent数据来判断Server是否正常关闭
			// 不能通过发送普通的数据来判断server是否关闭，因为在我们连续发送的时候Server发送了FIN，server的端口处于
			// CLOSE_WAIT。
			// 在client第一次发送时不会感觉到server已经关闭，一般会接收到server的RST
			// 当再一次发送的时候就会产生SIGPIPE信号，对该信号未做处理的话程序会关闭，所有的数据都会丢失
			close = isServerClose(socket);
			// With no socket yet (no-argument constructor), the probe throws inside isServerClose
			// and reports closed, which sends control into the reconnect loop below.
			if (!close) {
				// 读取buffer区内容
				int len = ReadText(socket);
				if (len > 0) {
					System.out.println("\ufffd\ufffd\u0221\ufffd\ufffd\u0763\ufffd" + len);
				}
			}
			// Reconnect attempts repeat until Send succeeds; any exception, including an
			// unresolvable host, keeps close true.
			while (close) {
				// 尝试重新连接Server
				try {
					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03ff\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"
							+ getIp() + ":" + getPort());

					InetAddress ia = InetAddress.getByName(getIp());
					socket = new Socket(ia, getPort());
					socket.setKeepAlive(true);
					// 如果这个尝试打开的连接读操作不返回在指定的超时（以毫秒），引发 InterruptedIOException异常
					// 如果超时为零，然后超时是永无止境。
					socket.setSoTimeout(sotimeout);
					close = !Send(socket);
					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f3\u0279\ufffd\ufffd\ufffd"
							+ getIp() + ":" + getPort());
				} catch (Exception e) {
					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd:" + getIp()
							+ ":" + getPort());
					close = true;
				}
			}

		}
	}

	public Boolean Send(Socket csocket) {
		try {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// The byte goes out through the socket field; csocket is not read.
			out.write(0);
		} catch (Exception se) {
			se.printStackTrace();
			return false;
		}
		return true;
	}

	public int ReadText(Socket csocket) {

		try {
			csocket.setSoTimeout(sotimeout);
			InputStream inputStream = csocket.getInputStream();
			// 获得一个输入流接受服务器的数据，（也可以用bufferedreader）
			DataInputStream in = new DataInputStream(inputStream);
			byte[] sn = new byte[512];
			// Reads up to 512 bytes, blocking until data arrives, the stream ends (-1) or the
			// timeout set above expires.
			int len = in.read(sn);
			return len;
		} catch (IOException e) {
			// 读取失败（如超时）时不视为收到数据
			return -1;
		}
	}

	/*
	 * Server是否关闭正常
	 */
	public Boolean isServerClose(final Socket socket) {
		try {
			//发送Urgent数据
			socket.sendUrgentData(0);
		} catch (Exception se) {
			return true;
		}
		// 发送成功则Server端正常，否则表示Server端关闭
		return false;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}
}
