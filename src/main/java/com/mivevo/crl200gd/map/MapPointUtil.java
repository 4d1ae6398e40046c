/*
 * Pulls a point onto a square grid that is stored row by row in a byte array of 90000 or 14400
 * cells (300 or 120 per side), with cell index x + y * side. Cell value 101 marks the walkable
 * area, and 0 and -49 mark the other kinds named in the comments. Both static methods first find
 * the bounding box of all 101 cells and pull the point one cell inside it. getStandLeftX then
 * scans along one row for up to ten cells to find a boundary and returns only an x. getNewMapPoint
 * moves a point that sits on a 0 or -49 cell to one cell past a nearby 101 cell, choosing the
 * direction from scans in all four directions.
 */
package com.mivevo.crl200gd.map;

import android.util.Log;

public class MapPointUtil {
    /**
     * The result comes from two stages. First x and y are clamped into the box. Then, if the
     * original x and the clamped y are both non-negative, the clamped x is dropped and the result
     * is taken from a search along row yValue that starts at the original x. The y parameter only
     * chooses that row.
     */
    public static int getStandLeftX(byte[] mapData, int x, int y) {
        int xValue = x;
        int yValue = y;
        // 地图300X300或120X120
        if (mapData != null && (mapData.length == 90000 || mapData.length == 14400)) {
            // The square root gives the side length (300 or 120). Index i maps to column i % side
            // and row i / side, so on a 300 grid i = 305 is column 5, row 1.
            int mapOneSideLength = (int) Math.sqrt(mapData.length);
            // The minimums start at side and the maximums at 0, so the first 101 cell overwrites
            // them. If no cell is 101 the box stays inverted.
            int minCanSteppedPosX = mapOneSideLength;
            int minCanSteppedPosY = mapOneSideLength;
            int maxCanSteppedPosX = 0;
            int maxCanSteppedPosY = 0;
            for (int i = 0; i < mapData.length; i++) {
                byte b = mapData[i];
                int posX = i % mapOneSideLength;
                // Integer division already rounds down for non-negative i, so Math.floor changes
                // nothing here.
                int posY = (int) Math.floor(i / mapOneSideLength);// 向下取整
                if (b == 101) {
                    if (posX < minCanSteppedPosX)
                        minCanSteppedPosX = posX;
                    if (posX > maxCanSteppedPosX)
                        maxCanSteppedPosX = posX;
                    // The scan is row by row, so rows only grow. The first 101 cell sets the
                    // minimum row, and later cells raise the maximum through the else branch.
                    if (posY < minCanSteppedPosY)
                        minCanSteppedPosY = posY;
                    else if (posY > maxCanSteppedPosY)
                        maxCanSteppedPosY = posY;
                }
            }
            // 把坐标收到可走区域的范围内
            if (xValue <= minCanSteppedPosX) {
                // Each clamp lands one cell inside the box, so minX 40 with x 10 gives 41. With no
                // 101 cells on a 120 grid, x 50 first becomes 121 and then the second clamp makes
                // it -1; y ends the same way.
                xValue = minCanSteppedPosX + 1;
            }
            if (xValue >= maxCanSteppedPosX) {
                xValue = maxCanSteppedPosX - 1;
            }
            if (yValue <= minCanSteppedPosY) {
                yValue = minCanSteppedPosY + 1;
            }
            if (yValue >= maxCanSteppedPosY) {
                yValue = maxCanSteppedPosY - 1;
            }

            // The log shows the original x but the clamped y.
            Log.d("MapDebug","Util updateChargePos111222 mapX: " + x + ", yValue: " + yValue);
            // The row lookup mixes the original x with the clamped y. A y of -1 from an empty map
            // skips the search, so the clamped x is returned.
            if (x >= 0 && yValue >= 0) {
                int indexXY = x + yValue * mapOneSideLength;
                byte chargeStatus = mapData[indexXY];
                // 没找到边界时保持原来的X
                xValue = x;
                // Scans left from x for a -49 cell. The counter counts checked cells, so only x
                // down to x - 9 can count as found.
                if (chargeStatus == 101) {// 在可走的区域，往左走寻找边界
                    int tempX = x;
                    int index = 0;
                    boolean decrease = true;
                    while (tempX >= 0) {
                        index++;
                        // The -49 cell itself becomes the result. For example, x 20 with -49 at
                        // column 17 is found on the fourth check and gives 17.
                        if (mapData[tempX + yValue * mapOneSideLength] == -49) {// 找到了
                            // The eleventh cell (x - 10) is still read, but a hit there is treated
                            // as a miss.
                            if (index > 10)
                                decrease = false;
                            break;
                        }
                        if (index > 10) {
                            decrease = false;
                            break;
                        }
                        tempX--;
                    }
                    // Running past column 0 leaves tempX at -1, which keeps the original x. Cells
                    // other than 101, 0 and -49 also keep x.
                    if (decrease && tempX >= 0)
                        xValue = tempX;
                } else if (chargeStatus == 0 || chargeStatus == -49) {// 在不可走的区域或者墙上，往右走寻找边界
                    // This is the mirror case: it scans right for the first 101 cell within ten
                    // checks and returns that column. For example, x 30 with 101 at column 33
                    // gives 33.
                    int tempX = x;
                    int index = 0;
                    boolean increase = true;
                    while (tempX < mapOneSideLength) {
                        index++;// 每查询一次就累加1次，最多查10次
                        if (mapData[tempX + (yValue) * mapOneSideLength] == 101) {// 找到了
                            if (index > 10)
                                increase = false;
                            break;
                        }
                        if (index > 10) {
                            increase = false;
                            break;
                        }
                        tempX++;// 向右移动一个坐标
                    }
                    // Reaching the last column leaves tempX equal to side, so x is kept.
                    if (increase && tempX < mapOneSideLength)
                        xValue = tempX;
                }
            }
        }
        return xValue;
    }


    /**
     * Returns {x, y}. The point is unchanged when the map is null or has another size. Otherwise
     * it is the clamped point, moved along at most one axis when it sits on a 0 or -49 cell.
     */
    public static int[] getNewMapPoint(byte[] mapData, int x, int y) {
        Log.i("info", "Util updateChargePos4_X="+x+",y="+y);
        // The array is created before the try so that every exit, including the catch, returns it.
        int[] newPoint = new int[]{x, y};
        try {
            if (mapData != null && (mapData.length == 90000 || mapData.length == 14400)) {
                int mapTotalLength = mapData.length;
                int mapOneSideLength = (int) Math.sqrt(mapTotalLength);
                int minCanSteppedPosX = mapOneSideLength;
                int minCanSteppedPosY = mapOneSideLength;
                int maxCanSteppedPosX = 0;
                int maxCanSteppedPosY = 0;
                for (int i = 0; i < mapData.length; i++) {
                    byte b = mapData[i];
                    int posX = i % mapOneSideLength;
                    int posY = (int) Math.floor(i / mapOneSideLength);// 向下取整
                    if (b == 101) {
                        if (posX < minCanSteppedPosX)
                            minCanSteppedPosX = posX;
                        if (posX > maxCanSteppedPosX)
                            maxCanSteppedPosX = posX;
                        if (posY < minCanSteppedPosY)
                            minCanSteppedPosY = posY;
                        else if (posY > maxCanSteppedPosY)
                            maxCanSteppedPosY = posY;
                    }
                }
                // With no 101 cells this logs minX = side, maxX = 0 and the same for y, and the
                // clamps below then turn both coordinates into -1.
                Log.i("info", "Util updateChargePos5_minX=" + minCanSteppedPosX+",MaxX="+maxCanSteppedPosX+",minY="+minCanSteppedPosY+",maxY="+maxCanSteppedPosY);
                // 把坐标收到可走区域的范围内
                if (x <= minCanSteppedPosX) {
                    x = minCanSteppedPosX + 1;
                }
                if (x >= maxCanSteppedPosX) {
                    x = maxCanSteppedPosX - 1;
                }
                if (y <= minCanSteppedPosY) {
                    y = minCanSteppedPosY + 1;
                }
                if (y >= maxCanSteppedPosY) {
                    y = maxCanSteppedPosY - 1;
                }

                Log.i("info", "Util updateChargePos1_X=" + x+", y ="+y);

                // The clamped point is stored before the lookup, so every return that does no move
                // still gives the clamped point.
                newPoint[0] = x;
                newPoint[1] = y;

                if (x >= 0 && y >= 0) {
                    int index = x + y * mapOneSideLength;
                    Log.i("info", "Util updateChargePos1_X=" + mapData[index]);
                    byte chargeStatus = mapData[index];
                    if (chargeStatus == 0 || chargeStatus == -49) {// 在不可走的区域或者墙上，寻找可走区域
                        // Direction 0 stays when no case matches, for example at a box corner, and
                        // the clamped point is returned. After clamping, cases 1 to 4 can only
                        // arise when the 101 cells span at most two columns (cases 1 and 2) or two
                        // rows (cases 3 and 4); otherwise case 5 applies.
                        int direction =0;
                        if(x < maxCanSteppedPosX && x > minCanSteppedPosX && y < maxCanSteppedPosY && y > minCanSteppedPosY) {
                            //在中间
                            direction = 5;
                        }else if (x <= minCanSteppedPosX && y < maxCanSteppedPosY && y > minCanSteppedPosY) {
                            //左侧
                            direction = 1;
                        }else if (x >= maxCanSteppedPosX && y < maxCanSteppedPosY && y > minCanSteppedPosY) {
                            //右侧
                            direction = 2;
                        }else if (y <= minCanSteppedPosY && x < maxCanSteppedPosX && x > minCanSteppedPosX) {
                            //上测
                            direction = 3;
                        }else if (y >= maxCanSteppedPosY && x < maxCanSteppedPosX && x > minCanSteppedPosX) {
                            //下侧
                            direction = 4;
                        }

                        // Directions 1 to 4 walk toward the box interior and stop at the first 101
                        // cell, putting the point one cell beyond it. For example, case 1 from x 5
                        // with 101 at column 6 gives x 7. If nothing is found before the box edge,
                        // the code falls through and returns the clamped point.
                        if(direction == 1) {
                            //从左往右移
                            int tempX = x;
                            while (tempX < maxCanSteppedPosX) {
                                if (mapData[tempX + y * mapOneSideLength] == 101) {// 找到了
                                    newPoint[0] = tempX + 1;
                                    return newPoint;
                                }
                                tempX++;//向右移
                            }
                        }else if(direction == 2) {
                            //从右往左移
                            int tempX = x;
                            while (tempX > minCanSteppedPosX) {
                                if (mapData[tempX + y * mapOneSideLength] == 101) {// 找到了
                                    newPoint[0] = tempX - 1;
                                    return newPoint;
                                }
                                tempX--;//左移
                            }
                        }else if(direction == 3) {
                            //从上往下移
                            int tempY = y;
                            while (tempY < maxCanSteppedPosY) {
                                if (mapData[tempY * mapOneSideLength+x] == 101) {// 找到了
                                    newPoint[1] = tempY + 1;
                                    return newPoint;
                                }
                                tempY++;//下移
                            }
                        }else if(direction == 4) {
                            //从下往上移
                            int tempY = y;
                            while (tempY > minCanSteppedPosY) {
                                if (mapData[tempY * mapOneSideLength+x] == 101) {// 找到了
                                    newPoint[1] = tempY - 1;
                                    return newPoint;
                                }
                                tempY--;//上移
                            }
                        }else if(direction == 5) {
                            // 先比较四个方向上离可走区域的距离，再决定往哪边移
                            int xLimit = mapOneSideLength/2;
                            //右
                            int xPosEnd0 = x + xLimit;
                            if (xPosEnd0 > mapOneSideLength - 1) {
                                // Capped at the last column; tempIndex is still checked against
                                // the array length before each read.
                                xPosEnd0 = mapOneSideLength - 1;
                            }
                            // For example, x 100 with the first 101 cell at column 104 gives xPos0
                            // = 4. The start cell is 0 or -49, so any hit is at least one cell
                            // away.
                            int xPos0 = 0;
                            for (int tempXPos0 = x; tempXPos0 <= xPosEnd0; tempXPos0++) {
                                int tempIndex = tempXPos0 + y * mapOneSideLength;
                                if(tempIndex < mapTotalLength && mapData[tempIndex] == 101) {
                                    xPos0 = tempXPos0 - x;
                                    break;
                                } else if(tempIndex < mapTotalLength && tempXPos0 == xPosEnd0) {
                                    xPos0 = xLimit;
                                    break;
                                } else if(tempIndex >= mapTotalLength) {
                                    xPos0 = tempXPos0 - 1;
                                    break;
                                }
                            }
                            //左
                            int xPosEnd1 = x - xLimit;
                            xPosEnd1 = xPosEnd1<0?0:xPosEnd1;
                            int xPos1 = 0;
                            for (int tempXPos1 = x; tempXPos1 >= xPosEnd1; tempXPos1--) {
                                int tempIndex = tempXPos1 + y * mapOneSideLength;
                                if(tempIndex < mapTotalLength && mapData[tempIndex] == 101) {
                                    xPos1 = x - tempXPos1;
                                    break;
                                }else if(tempIndex < mapTotalLength && tempXPos1 == xPosEnd1) {
                                    xPos1 = xLimit;
                                    break;
                                } else  if(tempIndex >= mapTotalLength) {
                                    xPos1 = tempXPos1 + 1;
                                    break;
                                }
                            }

                            int yLimit = mapOneSideLength/2;
                            //下
                            int yPosEnd0 = y +yLimit;
                            // The downward window is clipped at the last row.
                            yPosEnd0 = yPosEnd0>mapOneSideLength-1?mapOneSideLength-1:yPosEnd0;
                            int yPos0 = 0;
                            for (int tempYPos0 = y; tempYPos0 <= yPosEnd0; tempYPos0++) {
                                int tempIndex = x + tempYPos0 * mapOneSideLength;
                                if(tempIndex < mapTotalLength && mapData[tempIndex] == 101) {
                                    yPos0 = tempYPos0 - y;
                                    break;
                                }else if(tempIndex < mapTotalLength && tempYPos0 == yPosEnd0) {
                                    yPos0 = yLimit;
                                    break;
                                } else if(tempIndex >= mapTotalLength) {
                                    yPos0 = tempYPos0 - 1;
                                    break;
                                }
                            }
                            //上
                            int yPosEnd1 = y -yLimit;
                            // The upward window is clipped at row 0.
                            yPosEnd1 = yPosEnd1<0?0:yPosEnd1;
                            int yPos1 = 0;
                            for (int tempYPos1 = y; tempYPos1 >= yPosEnd1; tempYPos1--) {
                                int tempIndex = x + tempYPos1 * mapOneSideLength;
                                if(tempIndex < mapTotalLength && mapData[tempIndex] == 101) {
                                    yPos1 = y - tempYPos1;
                                    break;
                                }else if(tempIndex < mapTotalLength && tempYPos1 == yPosEnd1) {
                                    yPos1 = yLimit;
                                    break;
                                } else if(tempIndex >= mapTotalLength) {
                                    yPos1 = tempYPos1;
                                    break;
                                }
                            }

                            // The window distances only choose a side on each axis. The horizontal
                            // move goes right when the left hit is farther, and otherwise left,
                            // including ties. The vertical move goes down when the upper hit is
                            // farther, and otherwise up. For example, xPos0 3 and xPos1 8 choose
                            // right. The final step comes from fresh scans that stay inside the
                            // box.
                            if(xPos1 > xPos0) {
                                if(yPos1 > yPos0) {
                                    int xPosRight1 = 0;
                                    //右
                                    for (int xRight1 = x; xRight1 < maxCanSteppedPosX; xRight1++) {
                                        if(mapData[xRight1 + y * mapOneSideLength] == 101) {
                                            xPosRight1 = xRight1 -x;
                                            break;
                                        }
                                    }

                                    // The vertical distance defaults to Integer.MAX_VALUE and the
                                    // horizontal one to 0. So whenever the horizontal scan misses,
                                    // horizontal wins the comparison and x moves one cell,
                                    // whatever the vertical scan found.
                                    int yPosRight1 = Integer.MAX_VALUE;
                                    for (int yRight1 = y; yRight1 < maxCanSteppedPosY; yRight1++) {
                                        if(mapData[x + yRight1 * mapOneSideLength] == 101) {
                                            yPosRight1 = yRight1 - y;
                                            break;
                                        }
                                    }

                                    // Horizontal wins ties. The point lands one cell past the
                                    // first 101 cell, e.g. x = 50 with the first 101 cell at 53
                                    // gives a distance of 3 and a new x of 54. If neither scan
                                    // inside the bounding box meets a 101 cell, x just moves one
                                    // cell.
                                    if(xPosRight1 <= yPosRight1) {
                                        newPoint[0] = x + xPosRight1 + 1;
                                        return newPoint;
                                    } else {
                                        newPoint[1] = y + yPosRight1 +1;
                                        return newPoint;
                                    }
                                } else {
                                    // This branch moves right or up. For example, y 80 with the
                                    // first 101 cell above at row 77 gives distance 3 and a new y
                                    // of 76 when that is shorter than the horizontal distance.
                                    int xPosRight1 = 0;
                                    //右
                                    for (int xRight1 = x; xRight1 < maxCanSteppedPosX; xRight1++) {
                                        if(mapData[xRight1 + y * mapOneSideLength] == 101) {
                                            xPosRight1 = xRight1 -x;
                                            break;
                                        }
                                    }

                                    int yPosRight1 = Integer.MAX_VALUE;
                                    for (int yRight1 = y; yRight1 > minCanSteppedPosY; yRight1--) {
                                        if(mapData[x + yRight1 * mapOneSideLength] == 101) {
                                            yPosRight1 = y -yRight1;
                                            break;
                                        }
                                    }

                                    if(xPosRight1 <= yPosRight1) {
                                        newPoint[0] = x + xPosRight1 + 1;
                                        return newPoint;
                                    } else {
                                        newPoint[1] = y - yPosRight1 -1;
                                        return newPoint;
                                    }
                                }
                            } else {
                                if(yPos1 > yPos0 ) {
                                    // This branch moves left or down. For example, x 50 with the
                                    // first 101 cell at column 46 gives distance 4 and a new x of
                                    // 45.
                                    int xPosRight1 = 0;
                                    for (int xRight1 = x; xRight1 > minCanSteppedPosX; xRight1--) {
                                        if(mapData[xRight1 + y * mapOneSideLength] == 101) {
                                            xPosRight1 =x -xRight1;
                                            break;
                                        }
                                    }

                                    int yPosRight1 = Integer.MAX_VALUE;
                                    for (int yRight1 = y; yRight1 < maxCanSteppedPosY; yRight1++) {
                                        if(mapData[x + yRight1 * mapOneSideLength] == 101) {
                                            yPosRight1 =yRight1 -y;
                                            break;
                                        }
                                    }

                                    if(xPosRight1 <= yPosRight1) {
                                        newPoint[0] = x - xPosRight1 -1;
                                        return newPoint;
                                    } else {
                                        newPoint[1] = y + yPosRight1 +1;
                                        return newPoint;
                                    }
                                } else {
                                    // This branch moves left or up. The scans stop before minX and
                                    // minY, so cells in the box's first column and row are never
                                    // checked here.
                                    int xPosRight1 = 0;
                                    for (int xRight1 = x; xRight1 > minCanSteppedPosX; xRight1--) {
                                        if(mapData[xRight1 + y * mapOneSideLength] == 101) {
                                            xPosRight1 =x - xRight1;
                                            break;
                                        }
                                    }

                                    int yPosRight1 = Integer.MAX_VALUE;
                                    for (int yRight1 = y; yRight1 > minCanSteppedPosY; yRight1--) {
                                        if(mapData[x + yRight1 * mapOneSideLength] == 101) {
                                            yPosRight1 =y -yRight1;
                                            break;
                                        }
                                    }

                                    if(xPosRight1 <= yPosRight1) {
                                        newPoint[0] = x - xPosRight1 -1;
                                        return newPoint;
                                    } else {
                                        newPoint[1] = y - yPosRight1 -1;
                                        return newPoint;
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when the cell is 101 or another value, when the direction is 0, or when
                // a direction 1 to 4 walk found no 101 cell. The clamped point is returned.
                return newPoint;
            } else
                return newPoint;
        } catch (Exception e) {
            // Any exception, such as an index outside the array, returns the array as filled so
            // far. That is the original point if it is thrown before the clamped values are
            // stored, and the clamped point after.
            return newPoint;
        }
    }
}
