/*
 * Replays a numbered script resource as simulated key presses on the GameCanvas, one command per
 * step. loadScript parses the binary entries into scripts and resets pc. tick is then called
 * repeatedly: it counts delay down and calls executeCommand only once delay is zero and waiting is
 * false. Each command writes a code into game.keyCode, sets the next delay and usually advances
 * pc, and readArg resolves each parameter either as a literal or through registers.
 */
import java.util.Random;

public final class ScriptRunner 
{
	private GameCanvas game;
	public int scriptCount;
	public int pc;
	public SaveData[] scripts;
	private int delay;
	public int[] registers;
	public boolean waiting;
	
	public ScriptRunner(GameCanvas mc) 
	{
		delay=26;
		registers=new int[8];
		new Random();
		game=null;
		firstVisit=true;
		loopsLeft=0;
		game=mc;
	}

	public final void loadScript(int scriptId) 
	{
		int entry,param,offset;
		byte para_num,para_type;
		String s;
		int i;
		i=entry=param=offset=0;
		byte data[] = (new ResourceReader()).loadEntry("Script",scriptId);	//读取对应编号的脚本数据
		// The entry count is a 2-byte little-endian value at byte 2, and entries start at byte 4.
		// Each entry is a 2-byte opcode, a 1-byte parameter count, then the parameters, each a
		// type byte followed by its payload.
		this.scriptCount = ResourceReader.readIntLE(data, 2, 2);   //读取剧本条目个数（2个字节）
		this.scripts=new SaveData[this.scriptCount]; 			//建立脚本条目数组
		for(entry=0;entry<this.scriptCount;entry++)
		{
			this.scripts[entry]=new SaveData();
		}
		offset=4;
		for(entry=0;entry<this.scriptCount;entry++)
		{
			this.scripts[entry].count=ResourceReader.readIntLE(data, offset, 2);
			offset+=2;
			para_num=data[offset];	//获取参数个数，
			offset++;
			for(param=0;param<para_num;param++) 
			{
				para_type=data[offset];//获取参数类型
				switch(para_type)
				{
				case 0x00: 
					offset++;
					this.scripts[entry].thirdValues[param]=ResourceReader.readIntLE(data, offset, 4);
					offset+=4;
					break;
				case 0x01: 
					offset++;
					this.scripts[entry].thirdValues[param]=ResourceReader.readIntLE(data, offset, 4);
					// This flag makes readArg treat the stored value as a register index, so a
					// stored 3 reads registers[3].
					this.scripts[entry].firstValues[param]=1;
					offset+=4;
					break;
				case 0x10: 
					offset++;
					int length=ResourceReader.readIntLE(data,offset,4);
					offset+=4;
					i=0;
					byte message[]=new byte[length];
					System.arraycopy(data, offset, message, i, length);
					try 
					{
						s=new String(message,"UTF-8").trim();
						this.scripts[entry].names[param]=s;
					}
					catch(Exception e)
					{
						this.scripts[entry].names[param]=new StringBuffer("脚本解析错误，请检查第").append(scriptId).append("个脚本%f ").toString();
					}
					// Walks the raw bytes once both to count '%' characters into total and to step
					// offset past the text, one byte at a time.
					for (i = 0; i < length; i++) 
					{
						if(message[i]=='%')
						{
							this.scripts[entry].total++;
						}
						offset++;
					}
					break;
				case 0x11:
					offset++;
					this.scripts[entry].thirdValues[param]=ResourceReader.readIntLE(data, offset, 4);
					this.scripts[entry].secondValues[param]=1;
					offset+=4;
					break;
				}
			}
		}
		pc=0;
	}
	
	/**
	 * Each call either runs one command or spends one delay step, and waiting is cleared on the
	 * step that reaches 0. After a move sets delay to 19, nineteen calls count it down and the
	 * twentieth runs the next command. Once pc passes the last entry, calls do nothing.
	 */
	public final void tick()
	{
		if(delay==0) 
		{
			if(pc>=scriptCount||waiting)
			{
				return;
			}
			executeCommand();
		}
		else
		{
			delay--;
			waiting=delay!=0;
		}
	}
	
	private boolean firstVisit;
	private int loopsLeft;

	private void executeCommand() 
	{
		System.out.print(new StringBuffer(" ").append(pc).toString());
		switch(scripts[pc].count)
		{
		case 0:													//上移指令
		case 5:
				System.out.println("向上。");
				game.keyCode=-1;
				delay=19;
				pc++;
				break;
		case 1:													//下移指令
		case 6:
				System.out.println("向下。");
				game.keyCode=-2;
				delay=19;
				pc++;
				break;
		case 2:													//左移指令
		case 7:
			System.out.println("向左。");
			game.keyCode=-3;
			delay=13;
			pc++;
			break;
		case 3:													//右移指令
		case 8:
			System.out.println("向右。");
			game.keyCode=-4;
			delay=13;
			pc++;
			break;
		case 4:													//获取道具指令
			System.out.println("获取道具。");
			game.keyCode=-5;
			delay=52;
			pc++;
			break;
		case 9:													//开门指令
			System.out.println("开门");
			if(readArg(0)==0)
			{
				game.keyCode=-3;
			}
			else
			{
				game.keyCode=-4;
			}
			delay=26;
			pc++;
			break;
		case 10:												//使用道具指令
			System.out.println("使用道具。");
			game.keyCode=-5;
			delay=13;
			pc++;
			break;
		case 11: 
		case 13:												//查找壁毯或衣柜指令
			System.out.println("查找壁毯或衣柜");
			// On the first visit the loop count is read from argument 0, and each later pass
			// presses -2, waits 13 and stays on the same entry. With a count of 2 the entry runs
			// three times: two -2 presses, then a pass that resets firstVisit and advances with a
			// delay of 26.
			if(firstVisit)
			{
				loopsLeft=readArg(0);
				firstVisit=false;
			}
			if(loopsLeft>0) 
			{
				loopsLeft--;
				delay=13;
				game.keyCode=-2;
				break;
			}
			firstVisit=true;
			delay=26;
			pc++;
			break;
		case 12:												//使用道具确定
			System.out.println("使用道具确定");
			game.keyCode=-5;
			delay=26;
			pc++;
			break;
		case 14:												//传送符指令
			System.out.println("传送符");
			game.keyCode=55;
			delay=13;
			pc++;
			break;
		case 15:												//炸药指令
			System.out.println("炸药");
			game.keyCode=-5;
			if(GameCanvas.version==20||GameCanvas.version==23)
			{
				delay=0;
			}
			else
			{
				delay=7;
			}
			pc++;
			break;
		case 16:												//水瓶抽水指令
			System.out.println("水瓶抽水");
			switch(readArg(0))
			{
			case 2: 
				game.keyCode=-1;
				break;
			case 1: 
				game.keyCode=-3;
				break;
			case 3: 
				game.keyCode=-4;
				break;
			}
			delay=26;
			pc++;
			break;
		case 17:												//上移指令
			System.out.println("向上。");
			game.keyCode=-1;
			delay=26;
			pc++;
			break;
		case 18:												//下移指令
			System.out.println("向下。");
			game.keyCode=-2;
			delay=26;
			pc++;
			break;
		case 19:												//左移指令
			System.out.println("向左。");
			game.keyCode=-3;
			delay=26;
			pc++;
			break;
		case 20:												//右移指令
			System.out.println("向右。");
			game.keyCode=-4;
			delay=26;
			pc++;
			break;
		case 21:												//时钟指令
			System.out.println("时钟");
			if(readArg(0)==1) 
			{
				game.keyCode=49;
			}
			else 
			{
				game.keyCode=51;
			}
			delay=26;
			pc++;
			break;
		case 22:												//跳转指令
			System.out.println(new StringBuffer("跳转到第").append(readArg(0)).append("行").toString());
			// No delay is set, and delay is already 0 here, so the target entry runs on the very
			// next tick.
			pc=readArg(0);
			break;
		case 23:												//通过出口指令
			System.out.println("通过出口");
			GameCanvas.cheatOn=true;
			break;
		}
	}

	/**
	 * Indices 3 and above give -1. Otherwise a zero firstValues flag returns the stored value, and
	 * a flag of 1 reads registers at that index.
	 */
	private int readArg(int index)
	{
		if(index>=3)
		{
			return -1;
		}
		if(scripts[pc].firstValues[index]==0)
		{
			return scripts[pc].thirdValues[index];
		}
		return registers[scripts[pc].thirdValues[index]];
	}
}
