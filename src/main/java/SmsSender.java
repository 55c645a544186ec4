import java.io.IOException;

import javax.microedition.io.Connection;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

//SMS短信发送程序
public final class SmsSender implements Runnable 
{
	private Thread thread = null;		//线程
	/**
	 * Codes set by sendMessage: 2 opening, 3 message built, 4 sent, 5 SecurityException, 6
	 * IOException, 7 any other exception.
	 */
	public byte state = 1;				//Sms短信发送，状态序号。1：未开始
	private String phone = null;		//目标接收电话号码
	private String text = null;			//发送短信的内容
	
	public final void send(String phoneNumber, String messageText) //包含两个参数(String(类型)):电话号码和短信文本字符串
	{
		setContent(phoneNumber, messageText);
		startThread();
	}

	private void setContent(String phoneNumber, String messageText) //设置电话号码和短信内容
	{
		phone = phoneNumber;			//设置电话号码
		text = messageText;				//设置短信文本
		state = 1;						//状态标记（未开始）
	}

	private void startThread() 
	{
		thread = new Thread(this);		//thread线程开始（本实例）
		thread.start();
	}

	private void clearThread() 
	{
		thread = null;					//清空thread线程
	}

	 
	private void sendMessage() 
	{
		MessageConnection conn = null;
		try 
		{
			long t = System.currentTimeMillis(); 			//获取当前时间
			t = 0;
			state = 2;
			String address = "sms://" + phone; 
			conn = (MessageConnection) Connector.open(address);//信息连接开始
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setAddress(address); 						//信息地址设定
			msg.setPayloadText(text);						//信息内容文本字符串
			state = 3;
			conn.send(msg);
			state = 4;
			
		} 
		catch (SecurityException e)							//安全错误异常
		{
			System.out.println(e.getMessage());				//安全错误信息返回打印
			state = 5;
			System.out.println("用户取消");
		}
		catch (IOException e) 								//输入输出异常错误
		{
			System.out.println("发送失败");
			state = 6;
			
		}
		catch (Exception e) 								//其他未知异常错误
		{
			System.out.println("未知错误");
			state = 7;
		}
		finally 
		{
			closeConnection(conn);					//短信连接关闭
		}
	}

	
	public final void run() 					//run 事件处理实例
	{
		// Returns without sending when run is entered while thread is null, for example when it is
		// called directly rather than through send.
		if (thread == null) 
		{
			return;
		}
		sendMessage();
		clearThread();
	}

	/**
	 * Close failures are swallowed, so the state already recorded by sendMessage stands.
	 */
	private static void closeConnection(Connection conn) 
	{
		if (conn != null) 
		{
			try 
			{
				conn.close();
			} 
			catch (Exception e) 
			{
				
			}
		}
	}
}
