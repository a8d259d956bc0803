/*
 * Keeps one TCP connection to the camera and exchanges UTF-8 text over it, using one shared
 * instance. After init sets the address, startSocket runs connection on a worker pool. Once
 * connected, a read loop passes each received chunk to the SocketListener and a send loop writes
 * the strings queued by sendData. A lock-guarded state (none, connecting, connected, closed)
 * allows only one connection attempt at a time and makes handleDisconnect report a lost link once.
 * release tears down the socket so a later sendData can reconnect, while close ends the instance
 * for good.
 */
package org.prirelio.sjcam.x.camera.network;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.prirelio.sjcam.x.log.AppLog;

public class SocketHelper {

    private final String TAG = getClass().getSimpleName();

    /**
     * Set by init, which must run before startSocket; connection uses mTimeOut as the connect
     * timeout in milliseconds, where 0 waits without limit.
     */
    private String mConnIp;
    private int mPort;
    private int mTimeOut;

    /**
     * Replaced on each connection and nulled by release; the read and send loops use the streams
     * below without taking the lock.
     */
    private Socket mSocket;
    private InputStreamReader mInStream;
    private OutputStreamWriter mOutStream;

    // 状态管理
    private static final int STATE_NULL = 0;
    /**
     * Set by connection before the blocking connect, so a second startSocket during the wait
     * returns at once.
     */
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_SUCCESS = 2;
    /**
     * Terminal: set only by close, after which connection and sendData return early.
     */
    private static final int STATE_CLOSE = 3;

    /**
     * Guards mConnState and the two task flags; connection calls release while holding it, and
     * release locks it again, which a ReentrantLock allows.
     */
    private final ReentrantLock stateLock = new ReentrantLock();
    private volatile int mConnState = STATE_NULL;

    /**
     * Static flag shared by every caller: set true right after connect and false by release and
     * handleDisconnect.
     */
    public static volatile boolean isConnect = false;

    /**
     * Stop startReadWork and startSendWork from starting a second loop for the same connection;
     * cleared by release and, for sending, when sendWork ends.
     */
    private volatile boolean isReadTaskRunning = false;
    private volatile boolean isSendTaskRunning = false;

    // 工作线程池
    private final ExecutorService mExecutorService = new ThreadPoolExecutor(
        2, // 核心线程数
        4, // 最大线程数
        60L, // 空闲线程存活时间
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(),
        runnable -> {
            // With an unbounded queue the pool never grows past its two core threads; while
            // connected, the read and send loops hold both, so any task submitted then waits in
            // the queue. Daemon threads keep pending socket work from holding the process alive.
            Thread thread = new Thread(runnable);
            thread.setName("Socket-Worker-Thread");
            thread.setDaemon(true);
            return thread;
        },
        new ThreadPoolExecutor.DiscardOldestPolicy()
    );

    // 预分配的读取缓冲区
    private final char[] buf = new char[5120]; // 预分配缓冲区，避免频繁分配

    /**
     * One listener at a time: addSocketListener replaces it and close clears it; its methods are
     * called on worker threads.
     */
    private SocketListener mSocketListener;

    // 发送队列
    private final ConcurrentLinkedQueue<String> mSendQueue = new ConcurrentLinkedQueue<>();
    private volatile boolean lockSendQueue;

    private SocketHelper() {}

    // 使用volatile和双重检查锁定
    private static volatile SocketHelper instance;

    public static SocketHelper getInstance() {
        if (instance == null) {
            synchronized (SocketHelper.class) {
                if (instance == null) {
                    instance = new SocketHelper();
                }
            }
        }
        return instance;
    }

    public void init(String ip, int port, int timeOut) {
        this.mConnIp = ip;
        this.mPort = port;
        this.mTimeOut = timeOut;
    }

    /**
     * Returns at once; the result of the connect reaches the listener from a worker thread.
     */
    public void startSocket() {
        mExecutorService.execute(this::connection);
    }

    private void connection() {
        stateLock.lock();
        try {
            // Checked under the lock so only one caller moves the state to CONNECTING; the others
            // return without side effects.
            if (mConnState == STATE_CLOSE) {
                return;
            }

            if (mConnState == STATE_CONNECTING) {
                Log.d(TAG, "正在连接中...不要急");
                return;
            }

            if (mConnState == STATE_SUCCESS) {
                Log.d(TAG, "已经连接成功了，不用再连接");
                return;
            }

            // 避免重复连接
            release();
            // The release call above clears any old socket and sets STATE_NULL, which this line
            // then overrides.
            mConnState = STATE_CONNECTING;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stateLock.unlock();
        }

        // The connect runs outside the lock so sendData and other callers are not blocked for up
        // to mTimeOut.
        try {
            mSocket = new Socket();
            mSocket.setTcpNoDelay(true); // 减少延迟
            mSocket.connect(new InetSocketAddress(mConnIp, mPort), mTimeOut);

            Log.d(TAG, "连接成功");
            isConnect = true;

            mInStream = new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8);
            mOutStream = new OutputStreamWriter(mSocket.getOutputStream(), StandardCharsets.UTF_8);

            stateLock.lock();
            try {
                // Must be set before the two start calls, which start a loop only when the state
                // is SUCCESS.
                mConnState = STATE_SUCCESS;
            } finally {
                stateLock.unlock();
            }

            startReadWork();
            startSendWork();

            if (mSocketListener != null) {
                mSocketListener.onConnected();
            }

        } catch (Exception e) {
            // Any failure, such as a timeout or refused connection, resets the state to STATE_NULL
            // so the next sendData or startSocket tries again, then reports onConnectFail.
            e.printStackTrace();
            stateLock.lock();
            try {
                mConnState = STATE_NULL;
            } finally {
                stateLock.unlock();
            }
            release();
            if (mSocketListener != null) {
                mSocketListener.onConnectFail();
            }
        }
    }

    /**
     * Queues cmd and returns. With no connection it also starts one, and while connecting it only
     * queues, so commands sent while disconnected are written once the link is up.
     */
    public void sendData(String cmd) {
        Log.d(TAG, "---data---发送.." + cmd);
        stateLock.lock();
        try {
            if (mConnState == STATE_CLOSE) {
                return;
            }
            if (mConnState == STATE_NULL) {
                startSocket();
            }
            mSendQueue.add(cmd);
        } finally {
            stateLock.unlock();
        }
    }

    public void unLockSendQueue() {
        lockSendQueue = false;
    }

    private void startReadWork() {
        stateLock.lock();
        try {
            if (!isReadTaskRunning && mConnState == STATE_SUCCESS) {
                isReadTaskRunning = true;
                mExecutorService.execute(this::readWork);
            }
        } finally {
            stateLock.unlock();
        }
    }

    private void startSendWork() {
        stateLock.lock();
        try {
            if (!isSendTaskRunning && mConnState == STATE_SUCCESS) {
                isSendTaskRunning = true;
                mExecutorService.execute(this::sendWork);
            }
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Polls the queue every 10 ms while idle and writes each string whole, flushing so it leaves
     * at once. A write failure ends the loop through handleDisconnect, and the rest of the queue
     * waits for the next connection.
     */
    private void sendWork() {
        try {
            while (true) {
                stateLock.lock();
                // The state is read under the lock on each pass, so release or close ends the loop
                // at the next pass.
                boolean shouldContinue = mConnState == STATE_SUCCESS;
                stateLock.unlock();

                if (!shouldContinue) {
                    break;
                }

                String data = mSendQueue.poll();
                if (data == null) {
                    // 队列为空时短暂休眠，避免忙等待
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    continue;
                }

                try {
                    mOutStream.write(data);
                    mOutStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    handleDisconnect();
                    break;
                }
                lockSendQueue = true;
            }
        } finally {
            // Cleared on every exit so a later connection can start a new send loop.
            stateLock.lock();
            try {
                isSendTaskRunning = false;
            } finally {
                stateLock.unlock();
            }
        }
    }

    private void readWork() {
        try {
            // Each read returns whatever has arrived, up to 5120 chars, so one message may be
            // split across reads or several may arrive together; the listener gets these raw
            // chunks.
            while (mConnState == STATE_SUCCESS) {
                int count = mInStream.read(buf);
                // The camera closed the socket: the connection is gone as after a socket error.
                if (count < 0) {
                    handleDisconnect();
                    break;
                }
                if (count == 0) break;

                String msg = new String(buf, 0, count);
                AppLog.e("摄像头接收","---data---接收.." + msg);

                if (mSocketListener != null) {
                    mSocketListener.onReadData(msg);
                    AppLog.e("摄像头接收","222222222---data---接收.." + msg);
                }
                // 清理缓冲区（如果需要）
                Arrays.fill(buf, 0, count, '\0');
            }
        } catch (Exception e) {
            // Only socket errors lead to handleDisconnect(); other exceptions just end the loop.
            // Closing the socket in release() makes a blocked read throw here; handleDisconnect()
            // then does nothing, as the state has already left SUCCESS.
            if (e instanceof SocketException || "Socket closed".equals(e.getMessage())) {
                e.printStackTrace();
                handleDisconnect();
            }
        }
    }

    /**
     * Acts only from SUCCESS and moves the state to NULL under the lock first, so when the read
     * and send loops both fail, only the first caller runs release and onDisconnect.
     */
    private void handleDisconnect() {
        stateLock.lock();
        try {
            if (mConnState != STATE_SUCCESS) {
                return;
            }
            mConnState = STATE_NULL;
            isConnect = false;
        } finally {
            stateLock.unlock();
        }
        release();
        AppLog.e("cameraSocket","sendWork========断开连接");
        if (mSocketListener != null) {
            mSocketListener.onDisconnect();
        }
    }

    /**
     * Also serves as a plain reset: it does not notify the listener and leaves queued commands in
     * mSendQueue.
     */
    public void release() {
        stateLock.lock();
        try {
            mConnState = STATE_NULL;
            isConnect = false;
            isReadTaskRunning = false;
            isSendTaskRunning = false;
        } finally {
            stateLock.unlock();
        }

        if (mSocket != null) {
            try {
                // Shutting down each direction before closing wakes a read blocked in readWork;
                // handleDisconnect then finds the state already NULL and does nothing.
                if (!mSocket.isClosed()) {
                    mSocket.shutdownInput();
                    mSocket.shutdownOutput();
                    mSocket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mSocket = null;
            }
        }

        if (mInStream != null) {
            try {
                mInStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mInStream = null;
            }
        }

        if (mOutStream != null) {
            try {
                mOutStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mOutStream = null;
            }
        }
        AppLog.e(TAG,"release==========断开连接");
    }

    /**
     * Final teardown: after it, sendData and connection return early, and because the pool is shut
     * down, a later startSocket task is discarded by the DiscardOldestPolicy handler; the
     * singleton is not replaced.
     */
    public void close() {
        release();
        stateLock.lock();
        try {
            mConnState = STATE_CLOSE;
        } finally {
            stateLock.unlock();
        }

        mSocketListener = null;
        mExecutorService.shutdown();
        try {
            // Waits up to 3 s for the loops to end, then interrupts whatever is still running.
            if (!mExecutorService.awaitTermination(3, TimeUnit.SECONDS)) {
                mExecutorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            mExecutorService.shutdownNow();
        }
    }

    /**
     * Returns the static flag, shared by every caller of the class.
     */
    public boolean isConnect() {
        return isConnect;
    }

    public void addSocketListener(SocketListener listener) {
        mSocketListener = listener;
    }

    public interface SocketListener {
        void onConnected();
        void onConnectFail();
        void onReadData(String data);
        void onDisconnect();
    }
}
