package com.welrimex.app.train;

import java.util.Vector;

public abstract class Sort {
	public abstract boolean greater(int i, int j, Vector vector);
	
	/**
	 * After pass m, the last m+1 slots are settled. An exception during a comparison is printed,
	 * and that pair is left unswapped.
	 */
	public void bubbleSort(Vector vector, boolean decrement_order) 
	{  
		int m, n;
		int len = vector.size();
			for(m=0;m<len;m++){
				for(n=1;n<len-m;n++){
						try {
							// With decrement_order false, a pair swaps only when greater is true,
							// so the list ends ascending. With decrement_order true, it swaps
							// whenever greater is false, equal pairs included, so it ends descending.
							if ( ( decrement_order  ^ greater(n-1, n,vector))   )  {
								swap(vector, n-1, n);
							}
						}	catch (Exception e) {
							e.printStackTrace();
						}
				}
			}
	}

	public abstract boolean greater(TrainRoute3 route1, TrainRoute3 route2);
	
public void swap(Vector vector, int pos1, int pos2) {
	   Object tmp = vector.elementAt(pos1);
	   vector.setElementAt(vector.elementAt(pos2),pos1);
	   vector.setElementAt(tmp,pos2);
	  }
}
