/*
 * Finds the segments enclosed between a start character and an end character. Both methods run the
 * same left-to-right scan: one returns the enclosed text and the other returns the delimiter
 * positions as "start,end". A repeated start character before the end moves the segment start to
 * that later character. An unclosed start ends the scan without output.
 */
package core.garretix.emj.tools;

import java.util.ArrayList;

public class EmjStringUtil {
	
	/**
	 * 逐一获取开始结束符中间的字符串
	 * @param input
	 * @param start
	 * @param end
	 * @return 字符串列表
	 */
	public static ArrayList<String> getStringList(String input,char start,char end) {
		ArrayList<String> outList = new ArrayList<String>();
		int i = 0;
		while(i < input.length()) {
			if(input.charAt(i) == start) {
				int j = i+1;
				// For input "a[b[cd]e" with '[' and ']', i first moves from 1 to 3, and j stops at
				// 6. The text result is "cd" and the index result is "3,6".
				for(; j < input.length() && input.charAt(j) != end; j++) {
					if(input.charAt(j) == start){
						//如果中间出现了有开头同样的字符，则获取最后一个字符的开始位置
						i = j;
					}
				}
				if(j < input.length()) {
					//添加被包含在开始符与结束符的字符串
					outList.add(input.substring(i+1,j));
				}
				//从结束符之后继续查找
				i = j;
			}
			i++;
		}
		return outList;
	}
	
	/**
	 * 返回符合特定符号包围的开始位置与结束位置的列表，以","分隔
	 * 返回样问: 2,9
	 * @param input
	 * @param start
	 * @param end
	 * @return 符合开始位置与结束位置的列表
	 */
	public static ArrayList<String> getIndexList(String input,char start,char end) {
		ArrayList<String> outList = new ArrayList<String>();
		int i = 0;
		while(i < input.length()) {
			if(input.charAt(i) == start) {
				int j = i+1;
				for(; j < input.length() && input.charAt(j) != end; j++) {
					if(input.charAt(j) == start){
						//如果中间出现了有开头同样的字符，则获取最后一个字符的开始位置
						i = j;
					}
				}
				if(j < input.length()) {
					//添加开始符与结束符的位置
					outList.add(i + "," + j);
				}
				//从结束符之后继续查找
				i = j;
			}
			i++;
		}
		return outList;
	}
}
