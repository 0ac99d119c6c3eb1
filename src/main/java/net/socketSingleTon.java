package net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * @Description: 单例模式
 */
public class socketSingleTon extends Socket {
	private static socketSingleTon instance;
	/** 读超时 2 * 60 * 100 = 12000 ms (12 秒)；访问服务器的 UDP 应答也等这么久 */
	public static final int READ_TIMEOUT = 2 * 60 * 100;

	public socketSingleTon() {
	}

	private socketSingleTon(String IP, int port) throws UnknownHostException, IOException {
		super(IP, port);
	}

	/**
	 * Only the first call's IP and port take effect. Later calls return the same socket whatever
	 * they pass, until setinstance() clears it.
	 */
	public synchronized static socketSingleTon getInstance(String IP, int port) throws UnknownHostException, IOException {
		//提供一个获取该唯1实例的方法
		//同步锁保证每次调用此方法返回的都会是同一个对象
		if (instance == null) {
			// Keep-alive and the read timeout are applied only when the socket is first created.
			instance = new socketSingleTon(IP, port);
			//设置成保持长连接
			instance.setKeepAlive(true);
			//如果这个尝试打开的连接读操作不返回在指定的超时（以毫秒），引发 InterruptedIOException异常
			//如果超时为零，然后超时是永无止境。
			instance.setSoTimeout(READ_TIMEOUT);
		}
		return instance;
		
	}

	/**
	 * 关闭socket
	 */
	public static void closesocket() {
		try {
			if (instance != null) {
				instance.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置单例socket为null
	 */
	public static void setinstance() {
		// Only drops the reference and does not close the socket. Call closesocket() first if the
		// connection should end.
		if (instance != null) {
			instance = null;
		}
	}

}
