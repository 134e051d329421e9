package com.nordaro.jkc.utils;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		// Equal letters compare equal. "@" sorts ahead of every other letter and "#" after
		// every other letter. All other letters compare as plain strings.
		if(o1.getLetters().equals(o2.getLetters())){
			return 0;
		}else if(o1.getLetters().equals("@")
				||o2.getLetters().equals("#")){
			return -1;
		}else if(o1.getLetters().equals("#")
				||o2.getLetters().equals("@")){
			return 1;
		}else{
			return o1.getLetters().compareTo(o2.getLetters());
		}
	}

}
